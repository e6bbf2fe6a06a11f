package com.device.ota.model;

/**
 * Progress of a firmware update in percent, by stage: the MCU image, the main (SPI) image and the
 * MCU part written with it.
 */
public class OtaStatus {
    private int mcuProgress;
    private int spiProgress;
    private int mcuSpiProgress;

    public OtaStatus(int mcuProgress, int spiProgress, int mcuSpiProgress) {
        this.mcuProgress = mcuProgress;
        this.spiProgress = spiProgress;
        this.mcuSpiProgress = mcuSpiProgress;
    }

    public int getMcuProgress() {
        return mcuProgress;
    }

    public int getSpiProgress() {
        return spiProgress;
    }

    public int getMcuSpiProgress() {
        return mcuSpiProgress;
    }

    @Override
    public String toString() {
        return "mcu " + mcuProgress + "% spi " + spiProgress + "% mcu+spi " + mcuSpiProgress + "%";
    }
}
