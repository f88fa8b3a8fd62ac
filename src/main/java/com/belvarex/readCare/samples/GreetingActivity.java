/*
 * An Android screen that shows one layout resource when created; the other members are standalone
 * helpers with no fields and no link to the screen: two greeting printers, three methods that
 * always throw a wrapped exception, two clock-order checks and three empty loops.
 */
package com.belvarex.readcare.samples;

import android.app.Activity;
import android.os.Bundle;

import com.belvarex.readCare.R;

public class GreetingActivity extends Activity {
@Override
protected void onCreate( Bundle savedInstanceState) {
// Android requires the superclass call here; without it the activity fails to start with an
// exception.
super.onCreate(savedInstanceState);
setContentView(R.layout.belvarex_com_belvarex_readcare_bqibjb1_activity_hfzfhc2);
}
/**
 * The args array is not read; the method only prints a fixed line.
 */
public static void printGreeting(String[] args) {
System.out.println("Hello");
}
public static void printGreetingAlt(String[] args) {
System.out.println("Hello");
}
void failWithException() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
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
void rethrowFailure() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
}
void failWrapped() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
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
