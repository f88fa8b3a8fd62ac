/*
 * An Android screen that shows one layout resource on creation; its other members are standalone
 * helpers sharing no fields with it: two current-time Date factories, three methods that always
 * throw a wrapped exception, two clock-order checks and three empty loops.
 */
package com.belvarex.readcare.samples;

import android.app.Activity;
import android.os.Bundle;

import com.belvarex.readCare.R;

import java.util.Date;

public class TimeCheckActivity extends Activity {
@Override
protected void onCreate( Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// Views from this layout can be found with findViewById only after this call.
setContentView(R.layout.belvarex_com_belvarex_readcare_bqibjb1_activity_aikxeb1);
}
void checkTimeOrder() {
long start = System.currentTimeMillis();
// A wall-clock reading below start is possible when the system time is set back between the two
// calls.
if (System.currentTimeMillis() < start) {
System.out.println("Time travelling, woo hoo!");
} else if (System.currentTimeMillis() == start) {
System.out.println("Time stood still!");
} else {
System.out.println("Ok, time still moving forward");
}
}
Date currentDate() {
return new Date();
}
void failWithException() {
try {
throw new Exception("Failed");
} catch (Exception e) {
throw new RuntimeException(e);
}
}
void failWithRuntime() {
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
void rethrowFailure() {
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
