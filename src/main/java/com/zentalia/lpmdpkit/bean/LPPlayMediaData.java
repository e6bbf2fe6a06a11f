package com.zentalia.lpmdpkit.bean;

public class LPPlayMediaData {
}
