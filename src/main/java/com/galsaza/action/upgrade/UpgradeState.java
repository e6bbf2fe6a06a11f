package com.galsaza.action.upgrade;

public class UpgradeState {
}
