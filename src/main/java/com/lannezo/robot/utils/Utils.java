/*
 * Helpers for testing digit-only strings and for prefixing a grade number onto a book id.
 */
package com.lannezo.robot.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class Utils {

    /**
     * "[0-9]*" also matches the empty string, so isNumeric("") is true, and a null argument throws
     * NullPointerException; the pattern is recompiled on every call.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * Prepends the grade to bookId unless its leading digits already look like a prefixed id.
     */
    public static String addBookId(int grade, String bookId) {
        // A null or empty id is returned unchanged, so the grade is never added to it.
        if (TextUtils.isEmpty(bookId)) {
            return bookId;
        }
        int length = bookId.length();
        // Examples with grade 3: "12345" (short) becomes "312345"; "AB12345678" (non-digit in the
        // first 9) becomes "3AB12345678"; "1234567890" (10 digits) stays unchanged; "123456789012"
        // (first 11 are digits) becomes "3123456789012".
        if (length > 9) {
            if (!isNumeric(bookId.substring(0, 9))) {
                bookId = grade + bookId;
            } else {
                if (length > 11 && isNumeric(bookId.substring(0, 11))) {
                    bookId = grade + bookId;
                }
            }
        } else {
            bookId = grade + bookId;
        }

        return bookId;
    }
}
