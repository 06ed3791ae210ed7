package com.lantatra.installreferrer;

public final class R {
  private R() {}
}
