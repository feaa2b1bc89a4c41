package com.belrero.cst.service;

public class RegisterCodeTimerService {
}
