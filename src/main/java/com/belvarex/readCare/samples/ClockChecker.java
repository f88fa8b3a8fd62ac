/*
 * Holds standalone routines with no fields, so nothing is shared and no call order matters: three
 * clock-order checks that print how the wall clock moved, a current-Date factory, a greeting
 * printer and five empty ten-step loops.
 */
package com.belvarex.readcare.samples;

import java.util.Date;

public class ClockChecker {
void checkTimeOrder() {
long start = System.currentTimeMillis();
// Each condition reads the clock again, so the less-than and equality tests compare start with two
// different later readings; less-than can hold when the wall clock is set back between reads.
if (System.currentTimeMillis() < start) {
System.out.println("Time travelling, woo hoo!");
} else if (System.currentTimeMillis() == start) {
System.out.println("Time stood still!");
} else {
System.out.println("Ok, time still moving forward");
}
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
void checkClockOrder() {
long start = System.currentTimeMillis();
if (System.currentTimeMillis() < start) {
System.out.println("Time travelling, woo hoo!");
} else if (System.currentTimeMillis() == start) {
System.out.println("Time stood still!");
} else {
System.out.println("Ok, time still moving forward");
}
}
Date makeDate() {
return new Date();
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
void runEmptyLoop() {
for (int i = 0; i < 10; i++) { }
}
void spinLoopFirst() {
for (int i = 0; i < 10; i++) { }
}
void spinLoopSecond() {
for (int i = 0; i < 10; i++) { }
}
}
