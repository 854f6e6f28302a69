package com.app.controller;

public interface AccountController {
}
