package com.galsaza.view.iotaccountcontrol.autoenable;

/**
 * Example phrases of a skill, separated by ';'.
 */
public class SkillAlexaTalks {
    public String examplePhrases;
}
