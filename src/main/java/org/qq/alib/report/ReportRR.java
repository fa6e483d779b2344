/*
 * Holds the server's feedback reply. Success means a non-null result containing "success" in any
 * letter case, so "SUCCESS" also counts.
 */
package org.qq.alib.report;

public class ReportRR {
    private String error_code;
    private String message;
    private String result;

    public boolean isSuccessful() {
        if(result != null && result.toLowerCase().contains("success")) {
            return true;
        } else {
            return false;
        }
    }
}
