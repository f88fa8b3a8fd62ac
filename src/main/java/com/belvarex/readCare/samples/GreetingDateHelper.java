/*
 * Standalone routines with no fields, so calls can come in any order: three greeting printers that
 * ignore their args, three factories returning a new Date for the current time, two clock-order
 * checks and two empty loops.
 */
package com.belvarex.readcare.samples;

import java.util.Date;

public class GreetingDateHelper {
public static void printGreeting(String[] args) {
System.out.println("Hello");
}
Date makeDate() {
return new Date();
}
public static void printGreetingAlt(String[] args) {
System.out.println("Hello");
}
void checkTimeOrder() {
long start = System.currentTimeMillis();
// Start and each comparison come from separate clock reads, so the printed branch reflects
// whichever reading that test made, not one shared sample.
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
public static void printGreetingTwo(String[] args) {
System.out.println("Hello");
}
Date makeCurrentDate() {
return new Date();
}
void spinTenTimes() {
for (int i = 0; i < 10; i++) { }
}
void idleLoop() {
for (int i = 0; i < 10; i++) { }
}
}
