// Stand-in for the Facebook SDK (a sign-in service): the states a Session goes through.
package com.facebook;

public enum SessionState { CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED }
