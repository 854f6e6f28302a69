package com.app.controller;

public interface ProfileController {
}
