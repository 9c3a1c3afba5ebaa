package com.ralderio.sdk;

/**
 * Default UAT response handler - logs the request result
 */
class CvUATResponseHandler implements CvUATRequest.Handler {
    
    /**
     * Called if request was made successfuly
     * @param status HTTP status code
     * @param content Response data
     */
    @Override public void onSuccess(final int status, final String content) {
        // Only exactly 200 counts as success; other 2xx codes are logged as failures.
        if (status == 200) {
            CvLog.i("UAT: request made successfuly.");
        } else {
            CvLog.e("UAT: request failed with status " + status + " and response: " + content);
        }
    }

    /**
     * Called if request failed with error
     * @param error Error message
     */
    @Override public void onFailure(final String error) {
        // Only logs; failures are never retried here.
        CvLog.e("UAT: request failed with error: " + error);
    }
}
