/*
 * Standalone routines with no fields: four methods that always throw, two current-time Date
 * factories, one clock-order check that prints how the wall clock moved, and three empty ten-step
 * loops.
 */
package com.belvarex.readcare.samples;

import java.util.Date;

public class DateProbe {
void failFirst() {
try {
throw new Exception("Failed");
} catch (Exception e) {
// Callers always receive a RuntimeException whose cause is the checked exception with message
// Failed; the method never returns normally.
throw new RuntimeException(e);
}
}
void failSecond() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
}
void failThird() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
}
void failFourth() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
}
Date makeDate() {
return new Date();
}
void compareClockTime() {
long start = System.currentTimeMillis();
if (System.currentTimeMillis() < start) {
System.out.println("Time travelling, woo hoo!");
} else if (System.currentTimeMillis() == start) {
System.out.println("Time stood still!");
} else {
System.out.println("Ok, time still moving forward");
}
}
Date makeTimestamp() {
return new Date();
}
void spinLoopFirst() {
for (int i = 0; i < 10; i++) { }
}
void spinLoopSecond() {
for (int i = 0; i < 10; i++) { }
}
void spinLoopThird() {
for (int i = 0; i < 10; i++) { }
}
}
