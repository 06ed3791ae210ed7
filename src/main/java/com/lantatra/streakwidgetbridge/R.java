package com.lantatra.streakwidgetbridge;

public final class R {
  private R() {}
}
