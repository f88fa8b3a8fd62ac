/*
 * Standalone routines with no fields: three greeting printers that ignore their args, three
 * methods that always throw a wrapped exception, one clock-order check and three empty ten-step
 * loops.
 */
package com.belvarex.readcare.samples;

public class GreetingPrinter {
void failFirst() {
try {
throw new Exception("Failed");
} catch (Exception e) {
// The checked exception, message Failed, is kept as the cause of the thrown RuntimeException, so
// getCause returns it.
throw new RuntimeException(e);
}
}
public static void printGreeting(String[] args) {
System.out.println("Hello");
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
public static void printGreetingAlt(String[] args) {
System.out.println("Hello");
}
public static void printGreetingTwo(String[] args) {
System.out.println("Hello");
}
void checkTimeOrder() {
long start = System.currentTimeMillis();
if (System.currentTimeMillis() < start) {
System.out.println("Time travelling, woo hoo!");
} else if (System.currentTimeMillis() == start) {
System.out.println("Time stood still!");
} else {
System.out.println("Ok, time still moving forward");
}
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
}
