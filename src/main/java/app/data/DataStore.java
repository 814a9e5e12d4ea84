package app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static lists that live as long as the process; any class can read and change them.
 */
public abstract class DataStore {
    public static List listA = new ArrayList<>();
    public static List listB = new ArrayList<>();
    public static List listC = new ArrayList<>();
    public static List listD = new ArrayList<>();
    public static List listE = new ArrayList<>();

    /**
     * Plan-screen lists: operators and circles for the spinners, plans for the mobile plan tabs,
     * operatorList for the DTH operator spinner and planList for the DTH plan tabs.
     */
    public static List operators = new ArrayList<>();
    public static List circles = new ArrayList<>();
    public static List plans = new ArrayList<>();
    public static List operatorList = new ArrayList<>();
    public static List planList = new ArrayList<>();

}
