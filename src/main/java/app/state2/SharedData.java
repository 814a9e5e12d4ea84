/*
 * Holds app-wide state in static fields, each created once when the class loads, so every caller
 * reads and writes the same objects and the two untyped lists.
 */
package app.state2;

import java.util.ArrayList;
import java.util.List;

import app.model.ConfigStore;
import app.customer.CustomerInfo;
import app.rbl.SettingsStore;

public abstract class SharedData
{
  public static CustomerInfo remitterStore = new CustomerInfo();
  public static ConfigStore configStore = new ConfigStore();
  public static List beneficiaryList = new ArrayList();
  public static List remitterList = new ArrayList();

  public static SettingsStore settingsStore = new SettingsStore();
}
