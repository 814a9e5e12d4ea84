/*
 * Holds fixed tables of attribute resource ids as int arrays, with int constants giving positions
 * inside them. Nothing is computed here: every INDEX_n constant equals n, and a position has a
 * constant only where one is declared, so index 4 of ATTRS_7F040056_29 has none. Several arrays
 * share a first id and differ only in length, as ATTRS_01010034_7 and ATTRS_01010034_22 do, so the
 * length part of a name is what tells them apart. When an array is passed to
 * obtainStyledAttributes, its INDEX constants match positions in the returned TypedArray.
 */
package app.resources;

// Each array holds attribute resource ids and is named after its first id and its length;
// the INDEX constants give positions within the array they follow.
public abstract class ResourceIds {
    /**
     * Holds twenty-nine ids; the first, 2130968662, is 0x7F040056 in hex, which gives the name its
     * prefix. Constants cover 18 positions; for example, INDEX_13 reads 2130969269. Positions 4,
     * 5, 6, 8, 11, 16, 18, 19, 21, 23 and 24 have none.
     */
    public static final int[] ATTRS_7F040056_29 = {2130968662, 2130968669, 2130968670, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965,
            2130968966, 2130969054, 2130969076, 2130969077, 2130969112, 2130969269, 2130969278, 2130969285,
            2130969286, 2130969293, 2130969315, 2130969346, 2130969475, 2130969658, 2130969719, 2130969726,
            2130969727, 2130969888, 2130969893, 2130970046, 2130970061};
    public static final int       ATTRS_7F040056_29_INDEX_0 = 0;
    public static final int       ATTRS_7F040056_29_INDEX_1 = 1;
    public static final int       ATTRS_7F040056_29_INDEX_2 = 2;
    public static final int       ATTRS_7F040056_29_INDEX_3 = 3;
    /**
     * Numbering jumps from 3 to 7 here: positions 4 through 6 still hold ids but have no constant.
     */
    public static final int       ATTRS_7F040056_29_INDEX_7 = 7;
    public static final int       ATTRS_7F040056_29_INDEX_9 = 9;
    public static final int       ATTRS_7F040056_29_INDEX_10 = 10;
    public static final int       ATTRS_7F040056_29_INDEX_12 = 12;
    public static final int       ATTRS_7F040056_29_INDEX_13 = 13;
    public static final int       ATTRS_7F040056_29_INDEX_14 = 14;
    public static final int       ATTRS_7F040056_29_INDEX_15 = 15;
    public static final int       ATTRS_7F040056_29_INDEX_17 = 17;
    public static final int       ATTRS_7F040056_29_INDEX_20 = 20;
    public static final int       ATTRS_7F040056_29_INDEX_22 = 22;
    public static final int       ATTRS_7F040056_29_INDEX_25 = 25;
    public static final int       ATTRS_7F040056_29_INDEX_26 = 26;
    public static final int       ATTRS_7F040056_29_INDEX_27 = 27;
    public static final int       ATTRS_7F040056_29_INDEX_28 = 28;

    /**
     * Holds the single id 16842931, which is 0x010100B3; ATTRS_010100B3_4 starts with the same id,
     * so only the length suffix tells the two apart.
     */
    public static final int[]     ATTRS_010100B3_1 = {16842931};
    public static final int       ATTRS_010100B3_1_INDEX_0 = 0;

    /**
     * Holds one id, 16843071 (0x0101013F), read through INDEX_0.
     */
    public static final int[]     ATTRS_0101013F_1 = {16843071};
    public static final int       ATTRS_0101013F_1_INDEX_0 = 0;

    /**
     * Zero-length array with no INDEX constants; ATTRS_NONE has the same empty content but is a
     * separate array object.
     */
    public static final int[]     ATTRS_EMPTY = {};

    /**
     * Holds six ids and shares its first id with the 29-entry array. The ids 2130968662,
     * 2130968669, 2130969269, 2130969893 and 2130970061 appear in both, though not always at the
     * same position: 2130969269 is index 3 here and 13 there. Position 1 has no constant.
     */
    public static final int[]     ATTRS_7F040056_6 = {2130968662, 2130968669, 2130968852, 2130969269, 2130969893, 2130970061};
    public static final int       ATTRS_7F040056_6_INDEX_0 = 0;
    public static final int       ATTRS_7F040056_6_INDEX_2 = 2;
    public static final int       ATTRS_7F040056_6_INDEX_3 = 3;
    public static final int       ATTRS_7F040056_6_INDEX_4 = 4;
    public static final int       ATTRS_7F040056_6_INDEX_5 = 5;

    /**
     * Holds two ids, starting with 2130969141 (0x7F040235); no INDEX constants are declared for
     * it.
     */
    public static final int[]     ATTRS_7F040235_2 = {2130969141, 2130969325};

    /**
     * Holds eight ids, one from the 0x0101 range followed by seven from 0x7F04; INDEX_0 through
     * INDEX_7 cover every position.
     */
    public static final int[]     ATTRS_010100F2_8 = {16842994, 2130968739, 2130968742, 2130969463, 2130969464, 2130969654, 2130969815, 2130969836};
    public static final int       ATTRS_010100F2_8_INDEX_0 = 0;
    public static final int       ATTRS_010100F2_8_INDEX_1 = 1;
    public static final int       ATTRS_010100F2_8_INDEX_2 = 2;
    public static final int       ATTRS_010100F2_8_INDEX_3 = 3;
    public static final int       ATTRS_010100F2_8_INDEX_4 = 4;
    public static final int       ATTRS_010100F2_8_INDEX_5 = 5;
    public static final int       ATTRS_010100F2_8_INDEX_6 = 6;
    public static final int       ATTRS_010100F2_8_INDEX_7 = 7;

    /**
     * A second empty array, distinct from ATTRS_EMPTY by identity though equal in length and
     * content.
     */
    public static final int[]     ATTRS_NONE = {};

    /**
     * Holds four ids; position 0, holding 16843033, has no constant, and only positions 1 to 3 do.
     */
    public static final int[]     ATTRS_01010119_4 = {16843033, 2130969854, 2130970043, 2130970044};
    public static final int       ATTRS_01010119_4_INDEX_1 = 1;
    public static final int       ATTRS_01010119_4_INDEX_2 = 2;
    public static final int       ATTRS_01010119_4_INDEX_3 = 3;

    /**
     * Holds four ids with a constant for every position; INDEX_1 through INDEX_3 read 2130970036,
     * 2130970037 and 2130970038, three consecutive ids.
     */
    public static final int[]     ATTRS_01010142_4 = {16843074, 2130970036, 2130970037, 2130970038};
    public static final int       ATTRS_01010142_4_INDEX_0 = 0;
    public static final int       ATTRS_01010142_4_INDEX_1 = 1;
    public static final int       ATTRS_01010142_4_INDEX_2 = 2;
    public static final int       ATTRS_01010142_4_INDEX_3 = 3;

    /**
     * Holds seven ids starting at 16842804, the same first id as the 22- and 29-entry
     * ATTRS_01010034 arrays; all seven positions have constants.
     */
    public static final int[]     ATTRS_01010034_7 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int       ATTRS_01010034_7_INDEX_0 = 0;
    public static final int       ATTRS_01010034_7_INDEX_1 = 1;
    public static final int       ATTRS_01010034_7_INDEX_2 = 2;
    public static final int       ATTRS_01010034_7_INDEX_3 = 3;
    public static final int       ATTRS_01010034_7_INDEX_4 = 4;
    public static final int       ATTRS_01010034_7_INDEX_5 = 5;
    public static final int       ATTRS_01010034_7_INDEX_6 = 6;

    /**
     * Holds twenty-two ids; positions 0, 16, 17, 20 and 21 have no constants. The ids at 16, 17,
     * 20 and 21 (2130969230, 2130969242, 2130969935 and 2130970006) are also the last four entries
     * of ATTRS_01010095_16, where INDEX_12 to INDEX_15 do exist.
     */
    public static final int[]     ATTRS_01010034_22 = {16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969092, 2130969093,
            2130969094, 2130969095, 2130969097, 2130969098, 2130969099, 2130969100, 2130969116, 2130969190,
            2130969230, 2130969242, 2130969377, 2130969456, 2130969935, 2130970006};
    public static final int       ATTRS_01010034_22_INDEX_1 = 1;
    public static final int       ATTRS_01010034_22_INDEX_2 = 2;
    public static final int       ATTRS_01010034_22_INDEX_3 = 3;
    public static final int       ATTRS_01010034_22_INDEX_4 = 4;
    public static final int       ATTRS_01010034_22_INDEX_5 = 5;
    public static final int       ATTRS_01010034_22_INDEX_6 = 6;
    public static final int       ATTRS_01010034_22_INDEX_7 = 7;
    public static final int       ATTRS_01010034_22_INDEX_8 = 8;
    public static final int       ATTRS_01010034_22_INDEX_9 = 9;
    public static final int       ATTRS_01010034_22_INDEX_10 = 10;
    public static final int       ATTRS_01010034_22_INDEX_11 = 11;
    public static final int       ATTRS_01010034_22_INDEX_12 = 12;
    public static final int       ATTRS_01010034_22_INDEX_13 = 13;
    public static final int       ATTRS_01010034_22_INDEX_14 = 14;
    public static final int       ATTRS_01010034_22_INDEX_15 = 15;
    public static final int       ATTRS_01010034_22_INDEX_18 = 18;
    public static final int       ATTRS_01010034_22_INDEX_19 = 19;

    /**
     * The largest table, with 127 ids, of which only 14 positions have constants: 0, 1, 86 and 116
     * to 126. INDEX_86 reads 2130969686 and INDEX_116 reads 2130970135; INDEX_117 to INDEX_126
     * read the ten consecutive ids 2130970155 to 2130970164.
     */
    public static final int[]     ATTRS_01010057_127 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968653,
            2130968712, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968745, 2130968746,
            2130968774, 2130968785, 2130968869, 2130968870, 2130968871, 2130968875, 2130968876, 2130968877,
            2130968878, 2130968904, 2130968906, 2130968928, 2130968977, 2130969073, 2130969074, 2130969075,
            2130969079, 2130969084, 2130969105, 2130969106, 2130969109, 2130969110, 2130969111, 2130969285,
            2130969307, 2130969459, 2130969460, 2130969461, 2130969462, 2130969465, 2130969466, 2130969467,
            2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969686, 2130969687,
            2130969688, 2130969718, 2130969720, 2130969734, 2130969736, 2130969737, 2130969738, 2130969775,
            2130969776, 2130969777, 2130969778, 2130969846, 2130969847, 2130969900, 2130969970, 2130969972,
            2130969973, 2130969974, 2130969976, 2130969977, 2130969978, 2130969979, 2130969994, 2130969995,
            2130970065, 2130970066, 2130970068, 2130970069, 2130970135, 2130970155, 2130970156, 2130970157,
            2130970158, 2130970159, 2130970160, 2130970161, 2130970162, 2130970163, 2130970164};
    public static final int       ATTRS_01010057_127_INDEX_0 = 0;
    public static final int       ATTRS_01010057_127_INDEX_1 = 1;
    public static final int       ATTRS_01010057_127_INDEX_86 = 86;
    public static final int       ATTRS_01010057_127_INDEX_116 = 116;
    public static final int       ATTRS_01010057_127_INDEX_117 = 117;
    public static final int       ATTRS_01010057_127_INDEX_118 = 118;
    public static final int       ATTRS_01010057_127_INDEX_119 = 119;
    public static final int       ATTRS_01010057_127_INDEX_120 = 120;
    public static final int       ATTRS_01010057_127_INDEX_121 = 121;
    public static final int       ATTRS_01010057_127_INDEX_122 = 122;
    public static final int       ATTRS_01010057_127_INDEX_123 = 123;
    public static final int       ATTRS_01010057_127_INDEX_124 = 124;
    public static final int       ATTRS_01010057_127_INDEX_125 = 125;
    public static final int       ATTRS_01010057_127_INDEX_126 = 126;

    /**
     * Holds one id, 2130968621, which is 0x7F04002D.
     */
    public static final int[]     ATTRS_7F04002D_1 = {2130968621};
    public static final int       ATTRS_7F04002D_1_INDEX_0 = 0;

    /**
     * Holds four ids, all indexed; the last three, 2130968771 to 2130968773, are consecutive.
     */
    public static final int[]     ATTRS_01010108_4 = {16843016, 2130968771, 2130968772, 2130968773};
    public static final int       ATTRS_01010108_4_INDEX_0 = 0;
    public static final int       ATTRS_01010108_4_INDEX_1 = 1;
    public static final int       ATTRS_01010108_4_INDEX_2 = 2;
    public static final int       ATTRS_01010108_4_INDEX_3 = 3;

    /**
     * Holds four ids, all indexed; its first id, 16843015, is one below the previous array's
     * 16843016, which is why the names end in 0107 and 0108.
     */
    public static final int[]     ATTRS_01010107_4 = {16843015, 2130968736, 2130968747, 2130968748};
    public static final int       ATTRS_01010107_4_INDEX_0 = 0;
    public static final int       ATTRS_01010107_4_INDEX_1 = 1;
    public static final int       ATTRS_01010107_4_INDEX_2 = 2;
    public static final int       ATTRS_01010107_4_INDEX_3 = 3;

    /**
     * Holds eight ids with no INDEX constants declared.
     */
    public static final int[]     ATTRS_7F040048_8 = {2130968648, 2130968649, 2130968691, 2130968868, 2130969096, 2130969249, 2130969845, 2130970017};

    /**
     * Holds nine ids, five from the 0x0101 range followed by four from 0x7F04, with constants
     * INDEX_0 to INDEX_8 for every position.
     */
    public static final int[]     ATTRS_010100AF_9 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969077, 2130969082, 2130969586, 2130969810};
    public static final int       ATTRS_010100AF_9_INDEX_0 = 0;
    public static final int       ATTRS_010100AF_9_INDEX_1 = 1;
    public static final int       ATTRS_010100AF_9_INDEX_2 = 2;
    public static final int       ATTRS_010100AF_9_INDEX_3 = 3;
    public static final int       ATTRS_010100AF_9_INDEX_4 = 4;
    public static final int       ATTRS_010100AF_9_INDEX_5 = 5;
    public static final int       ATTRS_010100AF_9_INDEX_6 = 6;
    public static final int       ATTRS_010100AF_9_INDEX_7 = 7;
    public static final int       ATTRS_010100AF_9_INDEX_8 = 8;

    /**
     * Holds four ids beginning with the same 16842931 as ATTRS_010100B3_1, but has no INDEX
     * constants of its own.
     */
    public static final int[]     ATTRS_010100B3_4 = {16842931, 16842996, 16842997, 16843137};

    /**
     * Holds two consecutive ids, 16843436 and 16843437, both indexed.
     */
    public static final int[]     ATTRS_010102AC_2 = {16843436, 16843437};
    public static final int       ATTRS_010102AC_2_INDEX_0 = 0;
    public static final int       ATTRS_010102AC_2_INDEX_1 = 1;

    /**
     * Holds six ids, all indexed; five of them, 16842766, 16842960, 16843156, 16843230 and
     * 16843231, also sit at positions 1, 2, 4, 5 and 6 of ATTRS_01010002_23.
     */
    public static final int[]     ATTRS_0101000E_6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int       ATTRS_0101000E_6_INDEX_0 = 0;
    public static final int       ATTRS_0101000E_6_INDEX_1 = 1;
    public static final int       ATTRS_0101000E_6_INDEX_2 = 2;
    public static final int       ATTRS_0101000E_6_INDEX_3 = 3;
    public static final int       ATTRS_0101000E_6_INDEX_4 = 4;
    public static final int       ATTRS_0101000E_6_INDEX_5 = 5;

    /**
     * Holds twenty-three ids, 13 from the 0x0101 range followed by 10 from 0x7F04, with a constant
     * for every position from INDEX_0 to INDEX_22.
     */
    public static final int[]     ATTRS_01010002_23 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968960,
            2130969300, 2130969301, 2130969665, 2130969808, 2130970071};
    public static final int       ATTRS_01010002_23_INDEX_0 = 0;
    public static final int       ATTRS_01010002_23_INDEX_1 = 1;
    public static final int       ATTRS_01010002_23_INDEX_2 = 2;
    public static final int       ATTRS_01010002_23_INDEX_3 = 3;
    public static final int       ATTRS_01010002_23_INDEX_4 = 4;
    public static final int       ATTRS_01010002_23_INDEX_5 = 5;
    public static final int       ATTRS_01010002_23_INDEX_6 = 6;
    public static final int       ATTRS_01010002_23_INDEX_7 = 7;
    public static final int       ATTRS_01010002_23_INDEX_8 = 8;
    public static final int       ATTRS_01010002_23_INDEX_9 = 9;
    public static final int       ATTRS_01010002_23_INDEX_10 = 10;
    public static final int       ATTRS_01010002_23_INDEX_11 = 11;
    public static final int       ATTRS_01010002_23_INDEX_12 = 12;
    public static final int       ATTRS_01010002_23_INDEX_13 = 13;
    public static final int       ATTRS_01010002_23_INDEX_14 = 14;
    public static final int       ATTRS_01010002_23_INDEX_15 = 15;
    public static final int       ATTRS_01010002_23_INDEX_16 = 16;
    public static final int       ATTRS_01010002_23_INDEX_17 = 17;
    public static final int       ATTRS_01010002_23_INDEX_18 = 18;
    public static final int       ATTRS_01010002_23_INDEX_19 = 19;
    public static final int       ATTRS_01010002_23_INDEX_20 = 20;
    public static final int       ATTRS_01010002_23_INDEX_21 = 21;
    public static final int       ATTRS_01010002_23_INDEX_22 = 22;

    /**
     * Holds nine ids; only positions 1, 5, 7 and 8 have constants, and INDEX_7, for example, reads
     * 2130969724.
     */
    public static final int[]     ATTRS_010100AE_9 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969724, 2130969881};
    public static final int       ATTRS_010100AE_9_INDEX_1 = 1;
    public static final int       ATTRS_010100AE_9_INDEX_5 = 5;
    public static final int       ATTRS_010100AE_9_INDEX_7 = 7;
    public static final int       ATTRS_010100AE_9_INDEX_8 = 8;

    /**
     * Holds three ids; constants exist only for positions 0 and 2, so 16843465 at position 1 has
     * none.
     */
    public static final int[]     ATTRS_01010176_3 = {16843126, 16843465, 2130969675};
    public static final int       ATTRS_01010176_3_INDEX_0 = 0;
    public static final int       ATTRS_01010176_3_INDEX_2 = 2;

    /**
     * Holds one id, 2130969866, with no INDEX constant.
     */
    public static final int[]     ATTRS_7F04050A_1 = {2130969866};

    /**
     * Holds two ids, both indexed: INDEX_0 reads 2130969677 and INDEX_1 reads 2130969684.
     */
    public static final int[]     ATTRS_7F04044D_2 = {2130969677, 2130969684};
    public static final int       ATTRS_7F04044D_2_INDEX_0 = 0;
    public static final int       ATTRS_7F04044D_2_INDEX_1 = 1;

    /**
     * Holds twenty-nine ids starting from the same 16842804 as the other ATTRS_01010034 arrays; no
     * INDEX constants are declared.
     */
    public static final int[]     ATTRS_01010034_29 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968627, 2130968628,
            2130968654, 2130968661, 2130968671, 2130968845, 2130968933, 2130969067, 2130969251, 2130969267,
            2130969277, 2130969302, 2130969379, 2130969731, 2130969732, 2130969772, 2130969773, 2130969774,
            2130969887, 2130969897, 2130970130, 2130970141};

    /**
     * Holds five ids, all indexed; 16843126 at INDEX_1 is also the first entry of
     * ATTRS_01010176_3, and 2130969719 at INDEX_4 is position 22 of ATTRS_7F040056_29.
     */
    public static final int[]     ATTRS_010100B2_5 = {16842930, 16843126, 16843131, 16843362, 2130969719};
    public static final int       ATTRS_010100B2_5_INDEX_0 = 0;
    public static final int       ATTRS_010100B2_5_INDEX_1 = 1;
    public static final int       ATTRS_010100B2_5_INDEX_2 = 2;
    public static final int       ATTRS_010100B2_5_INDEX_3 = 3;
    public static final int       ATTRS_010100B2_5_INDEX_4 = 4;

    /**
     * Holds fourteen ids with no INDEX constants declared.
     */
    public static final int[]     ATTRS_01010124_14 = {16843044, 16843045, 16843074, 2130969814, 2130969848, 2130969898, 2130969899, 2130969901,
            2130970028, 2130970029, 2130970030, 2130970076, 2130970098, 2130970099};

    /**
     * Holds sixteen ids with every position indexed; INDEX_0 to INDEX_5 read 16842901 to 16842907,
     * skipping 16842905.
     */
    public static final int[]     ATTRS_01010095_16 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969230, 2130969242, 2130969935, 2130970006};
    public static final int       ATTRS_01010095_16_INDEX_0 = 0;
    public static final int       ATTRS_01010095_16_INDEX_1 = 1;
    public static final int       ATTRS_01010095_16_INDEX_2 = 2;
    public static final int       ATTRS_01010095_16_INDEX_3 = 3;
    public static final int       ATTRS_01010095_16_INDEX_4 = 4;
    public static final int       ATTRS_01010095_16_INDEX_5 = 5;
    public static final int       ATTRS_01010095_16_INDEX_6 = 6;
    public static final int       ATTRS_01010095_16_INDEX_7 = 7;
    public static final int       ATTRS_01010095_16_INDEX_8 = 8;
    public static final int       ATTRS_01010095_16_INDEX_9 = 9;
    public static final int       ATTRS_01010095_16_INDEX_10 = 10;
    public static final int       ATTRS_01010095_16_INDEX_11 = 11;
    public static final int       ATTRS_01010095_16_INDEX_12 = 12;
    public static final int       ATTRS_01010095_16_INDEX_13 = 13;
    public static final int       ATTRS_01010095_16_INDEX_14 = 14;
    public static final int       ATTRS_01010095_16_INDEX_15 = 15;

    /**
     * Holds thirty ids; every position except 1 (16843072) has a constant. INDEX_5 to INDEX_10
     * read 2130968961 to 2130968966, the same six ids found at positions 3 to 8 of
     * ATTRS_7F040056_29.
     */
    public static final int[]     ATTRS_010100AF_30 = {16842927, 16843072, 2130968737, 2130968853, 2130968854, 2130968961, 2130968962, 2130968963,
            2130968964, 2130968965, 2130968966, 2130969475, 2130969477, 2130969577, 2130969587, 2130969655,
            2130969656, 2130969719, 2130969888, 2130969891, 2130969892, 2130970046, 2130970050, 2130970051,
            2130970052, 2130970053, 2130970054, 2130970055, 2130970058, 2130970059};
    public static final int       ATTRS_010100AF_30_INDEX_0 = 0;
    public static final int       ATTRS_010100AF_30_INDEX_2 = 2;
    public static final int       ATTRS_010100AF_30_INDEX_3 = 3;
    public static final int       ATTRS_010100AF_30_INDEX_4 = 4;
    public static final int       ATTRS_010100AF_30_INDEX_5 = 5;
    public static final int       ATTRS_010100AF_30_INDEX_6 = 6;
    public static final int       ATTRS_010100AF_30_INDEX_7 = 7;
    public static final int       ATTRS_010100AF_30_INDEX_8 = 8;
    public static final int       ATTRS_010100AF_30_INDEX_9 = 9;
    public static final int       ATTRS_010100AF_30_INDEX_10 = 10;
    public static final int       ATTRS_010100AF_30_INDEX_11 = 11;
    public static final int       ATTRS_010100AF_30_INDEX_12 = 12;
    public static final int       ATTRS_010100AF_30_INDEX_13 = 13;
    public static final int       ATTRS_010100AF_30_INDEX_14 = 14;
    public static final int       ATTRS_010100AF_30_INDEX_15 = 15;
    public static final int       ATTRS_010100AF_30_INDEX_16 = 16;
    public static final int       ATTRS_010100AF_30_INDEX_17 = 17;
    public static final int       ATTRS_010100AF_30_INDEX_18 = 18;
    public static final int       ATTRS_010100AF_30_INDEX_19 = 19;
    public static final int       ATTRS_010100AF_30_INDEX_20 = 20;
    public static final int       ATTRS_010100AF_30_INDEX_21 = 21;
    public static final int       ATTRS_010100AF_30_INDEX_22 = 22;
    public static final int       ATTRS_010100AF_30_INDEX_23 = 23;
    public static final int       ATTRS_010100AF_30_INDEX_24 = 24;
    public static final int       ATTRS_010100AF_30_INDEX_25 = 25;
    public static final int       ATTRS_010100AF_30_INDEX_26 = 26;
    public static final int       ATTRS_010100AF_30_INDEX_27 = 27;
    public static final int       ATTRS_010100AF_30_INDEX_28 = 28;
    public static final int       ATTRS_010100AF_30_INDEX_29 = 29;

    /**
     * Holds five ids; only positions 0 and 4 have constants, reading 16842752 and 2130970016.
     */
    public static final int[]     ATTRS_01010000_5 = {16842752, 16842970, 2130969679, 2130969682, 2130970016};
    public static final int       ATTRS_01010000_5_INDEX_0 = 0;
    public static final int       ATTRS_01010000_5_INDEX_4 = 4;

    /**
     * Holds three ids, all indexed; the two from 0x7F04, 2130968671 and 2130968672, are
     * consecutive.
     */
    public static final int[]     ATTRS_010100D4_3 = {16842964, 2130968671, 2130968672};
    public static final int       ATTRS_010100D4_3_INDEX_0 = 0;
    public static final int       ATTRS_010100D4_3_INDEX_1 = 1;
    public static final int       ATTRS_010100D4_3_INDEX_2 = 2;

    /**
     * Holds three ids, all from the 0x0101 range, each with a constant.
     */
    public static final int[]     ATTRS_010100D0_3 = {16842960, 16842994, 16842995};
    public static final int       ATTRS_010100D0_3_INDEX_0 = 0;
    public static final int       ATTRS_010100D0_3_INDEX_1 = 1;
    public static final int       ATTRS_010100D0_3_INDEX_2 = 2;
}
