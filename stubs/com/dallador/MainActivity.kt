// Stand-in for the app's launcher activity, the React Native screen that is not in these sources.
// The manifest declares it as the launcher, so the widget's tap has its target.
package com.dallador

import android.app.Activity

class MainActivity : Activity()
