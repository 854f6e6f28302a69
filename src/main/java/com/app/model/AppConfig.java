package com.app.model;

/**
 * The app's settings that the code reads at start; the server's address is one of them.
 */
public class AppConfig {
    /** Where HTTPCaller sends requests; tests and the start point it at the server stand-in. */
    public String apiUrl = "http://localhost:8090";
    /** Where the push channel connects; tests and the start point it at the server stand-in. */
    public String pushUrl = "ws://localhost:8091";
    /** The app id the RTC engine joins calls and live rooms with. */
    public String agoraId = "";
}
