/*
 * Checks the exact command strings EqCommandBuilder produces: tone and switch values go after
 * MCU+PAS+, a preset code goes after MCU+PAS+S, an index goes after MCU+EQS+, and every command
 * ends in &.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.command;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EqCommandBuilderTest {

    @Test
    public void valuesCarryTheControlInTheHundredsAsTheRepliesDo() {
        // Each value is the control number times 100 plus its setting. Treble is 1, so 6 gives
        // 106, and bass is 2, so 0 gives 200. The switches 3 and 4 add 1 for on and 0 for off, and
        // buildValueCommand sends its number unchanged.
        assertEquals("MCU+PAS+106&", EqCommandBuilder.buildTrebleCommand(6));
        assertEquals("MCU+PAS+200&", EqCommandBuilder.buildBassCommand(0));
        assertEquals("MCU+PAS+301&", EqCommandBuilder.buildThreeDCommand(true));
        assertEquals("MCU+PAS+300&", EqCommandBuilder.buildThreeDCommand(false));
        assertEquals("MCU+PAS+401&", EqCommandBuilder.buildBassBoostCommand(true));
        assertEquals("MCU+PAS+400&", EqCommandBuilder.buildBassBoostCommand(false));
        assertEquals("MCU+PAS+407&", EqCommandBuilder.buildValueCommand(407));
    }

    @Test
    public void presetCommandsNameTheCode() {
        // Preset code A is sent as SA, while index 6 is sent as a bare number.
        assertEquals("MCU+PAS+SA&", EqCommandBuilder.buildPresetCommand("A"));
        assertEquals("MCU+EQS+6&", EqCommandBuilder.buildIndexCommand(6));
    }
}
