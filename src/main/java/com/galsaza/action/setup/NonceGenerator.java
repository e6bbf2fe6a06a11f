package com.galsaza.action.setup;

public class NonceGenerator {
}
