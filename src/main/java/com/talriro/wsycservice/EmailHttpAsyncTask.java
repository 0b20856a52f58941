package com.talriro.wsycservice;

/**
 * Fetches an e-mail template; the same contract as HttpAsyncTask.
 */
public class EmailHttpAsyncTask extends HttpAsyncTask {
}
