/* Stand-in for the ironSource SDK's error type (see IronSource.java); the stand-in never fails. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
