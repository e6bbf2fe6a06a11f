package com.galsaza.view.iotaccountcontrol.autoenable;

import java.util.List;

/**
 * An Alexa skill of the IoT project: its name and what can be said to it.
 */
public class LPIoTSkillInfo {
    public String skillName;
    public List<SkillAlexaTalks> skillAlexaTalks;
}
