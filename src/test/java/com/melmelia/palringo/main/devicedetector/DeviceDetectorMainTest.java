package com.melmelia.palringo.main.devicedetector;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import testsupport.Emulator;

public class DeviceDetectorMainTest {

    @Test
    public void showsVendorAndModelDerivedFromTheDeviceProperties() throws Exception {
        System.setProperty("microedition.platform", "SAMSUNG-GT-S5230/1.0");
        System.setProperty("device.model", "SAMSUNG GT-S5230");
        Emulator.start(DeviceDetectorMain.class.getName(), null);
        Form form = (Form) Emulator.waitForCurrent(Form.class, 10000);
        assertEquals("Device Details", form.getTitle());
        assertEquals("Vendor: Samsung,    ", ((StringItem) form.get(0)).getText());
        assertEquals("Model: Ely,    ", ((StringItem) form.get(1)).getText());
    }
}
