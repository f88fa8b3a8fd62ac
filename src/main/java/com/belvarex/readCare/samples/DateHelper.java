/*
 * Standalone routines sharing no state: four return a new Date for the current moment, three
 * always end in an exception, one prints a greeting and two run empty loops.
 */
package com.belvarex.readcare.samples;

import java.util.Date;

public class DateHelper {
void failFirst() {
try {
throw new Exception("Failed");
} catch (Exception e) {
// Wrapping lets the checked exception escape without a throws clause.
throw new RuntimeException(e);
}
}
Date makeDate() {
return new Date();
}
Date makeTimestamp() {
return new Date();
}
Date makeCurrentDate() {
return new Date();
}
void failSecond() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
}
Date makeNowDate() {
return new Date();
}
void failThird() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
}
public static void printGreeting(String[] args) {
System.out.println("Hello");
}
void spinTenTimes() {
for (int i = 0; i < 10; i++) { }
}
void idleLoop() {
for (int i = 0; i < 10; i++) { }
}
}
