/*
 * Holds fixed tables of int ids as static arrays, and int constants giving positions inside some
 * of those arrays. A caller picks one entry of an array by using the matching ARRAY_n_INDEX_k
 * value as its position, so each constant stays correct only while its array keeps the same order
 * and length. Nothing here runs at call time: the arrays are built once when the class is
 * initialized, and the index constants are compile-time constants. Only some arrays have index
 * constants after them, and those that do may skip positions.
 */
package v4;

// Attribute id arrays, each followed by the indexes of the entries that are read from it.
public abstract class IdConstants {
    /**
     * final fixes only the field, not the contents: any code can write into the 29 slots here, and
     * every reader of the field sees that change because all share one array object. The class is
     * abstract with no abstract methods, so it cannot be instantiated directly and its members are
     * reached statically. ARRAY_0 has no index constants, so a reader must work out positions
     * itself.
     */
    public static final int ARRAY_0[] = {2130968689, 2130968697, 2130968698, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969058, 2130969096, 2130969097, 2130969139, 2130969308, 2130969316, 2130969328, 2130969329, 2130969333, 2130969355, 2130969385, 2130969534, 2130969712, 2130969785, 2130969811, 2130969812, 2130970086, 2130970090, 2130970251, 2130970266};
    /**
     * Single-entry array. The same id is also the first entry of ARRAY_42, ARRAY_67 and ARRAY_100,
     * so one id can sit in several tables.
     */
    public static final int ARRAY_1[] = {16842931};
    /**
     * Its only id is also position 0 of ARRAY_26. Matching a value across tables says nothing
     * about where it sits in any other table.
     */
    public static final int ARRAY_2[] = {16843071};
    /**
     * Empty array, length 0: any indexed read throws ArrayIndexOutOfBoundsException, and a loop
     * over it runs zero times. No index constant is defined for it.
     */
    public static final int ARRAY_3[] = {};
    /**
     * Five of these six ids also appear in ARRAY_0, but at different positions (2130969308 is
     * position 3 here and position 13 there), so a position from one array cannot be reused for
     * another.
     */
    public static final int ARRAY_4[] = {2130968689, 2130968697, 2130968894, 2130969308, 2130970090, 2130970266};
    public static final int ARRAY_5[] = {2130969172, 2130969362};
    public static final int ARRAY_6[] = {16842994, 2130968769, 2130968772, 2130969522, 2130969523, 2130969708, 2130970000, 2130970023};
    public static final int ARRAY_7[] = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 sits at position 1 here, position 0 in ARRAY_9 and the only slot of ARRAY_123.
     */
    public static final int ARRAY_8[] = {16842960, 16843161};
    public static final int ARRAY_9[] = {16843161, 16843849, 16843850, 16843851};
    /**
     * First array with index constants: nine entries, and the constants 0 to 8 after it give one
     * name per position. ARRAY_10_INDEX_3 picks 2130969139, the same id that ARRAY_48_INDEX_4
     * picks from ARRAY_48, so each constant is tied to its own array and cannot be mixed between
     * arrays.
     */
    public static final int ARRAY_10[] = {16842964, 16843919, 16844096, 2130969139, 2130969174, 2130969501, 2130969502, 2130969503, 2130970069};
    /**
     * Each index constant is a static final int set from a literal, which makes it a compile-time
     * constant: Java copies its value into every class that uses it when that class is compiled.
     * Changing a number here has no effect on callers until they are compiled again, unlike the
     * arrays, which are read at run time.
     */
    public static final int ARRAY_10_INDEX_0 = 0;
    public static final int ARRAY_10_INDEX_1 = 1;
    public static final int ARRAY_10_INDEX_2 = 2;
    public static final int ARRAY_10_INDEX_3 = 3;
    public static final int ARRAY_10_INDEX_4 = 4;
    public static final int ARRAY_10_INDEX_5 = 5;
    public static final int ARRAY_10_INDEX_6 = 6;
    public static final int ARRAY_10_INDEX_7 = 7;
    public static final int ARRAY_10_INDEX_8 = 8;
    /**
     * Four entries with no index constants after them.
     */
    public static final int ARRAY_11[] = {2130970060, 2130970061, 2130970065, 2130970066};
    /**
     * Three entries, each with its own constant, 0 to 2.
     */
    public static final int ARRAY_12[] = {2130969494, 2130969495, 2130969496};
    public static final int ARRAY_12_INDEX_0 = 0;
    public static final int ARRAY_12_INDEX_1 = 1;
    public static final int ARRAY_12_INDEX_2 = 2;
    /**
     * Empty like ARRAY_3: length 0, so any indexed read fails and a loop over it does nothing.
     */
    public static final int ARRAY_13[] = {};
    public static final int ARRAY_14[] = {16843033, 2130970049, 2130970248, 2130970249};
    public static final int ARRAY_15[] = {16843074, 2130970242, 2130970243, 2130970244};
    public static final int ARRAY_16[] = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Begins with the same id as ARRAY_16. Its last four ids (2130969267, 2130969276, 2130970148,
     * 2130970205) are also the last four of ARRAY_129, where they sit at positions 12 to 15.
     */
    public static final int ARRAY_17[] = {16842804, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130969114, 2130969115, 2130969116, 2130969117, 2130969119, 2130969120, 2130969121, 2130969122, 2130969143, 2130969230, 2130969267, 2130969276, 2130969419, 2130969508, 2130970148, 2130970205};
    /**
     * One of the longest tables, with no index constants; a caller that needs one entry must count
     * its position itself, and that count breaks if an entry is added or removed before it.
     */
    public static final int ARRAY_18[] = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968618, 2130968624, 2130968625, 2130968626, 2130968627, 2130968678, 2130968740, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968774, 2130968775, 2130968841, 2130968852, 2130968909, 2130968911, 2130968914, 2130968917, 2130968918, 2130968919, 2130968920, 2130968945, 2130968947, 2130968969, 2130969025, 2130969079, 2130969084, 2130969085, 2130969099, 2130969104, 2130969126, 2130969127, 2130969131, 2130969133, 2130969135, 2130969328, 2130969349, 2130969518, 2130969519, 2130969520, 2130969521, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969749, 2130969750, 2130969751, 2130969784, 2130969786, 2130969857, 2130969859, 2130969860, 2130969861, 2130969941, 2130969947, 2130969951, 2130969952, 2130970038, 2130970039, 2130970103, 2130970171, 2130970173, 2130970174, 2130970175, 2130970177, 2130970178, 2130970179, 2130970180, 2130970193, 2130970194, 2130970269, 2130970270, 2130970272, 2130970273, 2130970331, 2130970349, 2130970350, 2130970351, 2130970352, 2130970353, 2130970354, 2130970355, 2130970356, 2130970357, 2130970358};
    /**
     * 22 entries, and the constants 0 to 21 after it cover every position with none skipped.
     * Example: ARRAY_19_INDEX_15 reads the sixteenth entry, 2130969330. Inserting an id anywhere
     * but at the end would move each later entry up by one, so each constant after the insertion
     * point would then pick the wrong id.
     */
    public static final int ARRAY_19[] = {2130968690, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130969330, 2130969331, 2130969594, 2130969719, 2130969721, 2130970329, 2130970330};
    public static final int ARRAY_19_INDEX_0 = 0;
    public static final int ARRAY_19_INDEX_1 = 1;
    public static final int ARRAY_19_INDEX_2 = 2;
    public static final int ARRAY_19_INDEX_3 = 3;
    public static final int ARRAY_19_INDEX_4 = 4;
    public static final int ARRAY_19_INDEX_5 = 5;
    public static final int ARRAY_19_INDEX_6 = 6;
    public static final int ARRAY_19_INDEX_7 = 7;
    public static final int ARRAY_19_INDEX_8 = 8;
    public static final int ARRAY_19_INDEX_9 = 9;
    public static final int ARRAY_19_INDEX_10 = 10;
    public static final int ARRAY_19_INDEX_11 = 11;
    public static final int ARRAY_19_INDEX_12 = 12;
    public static final int ARRAY_19_INDEX_13 = 13;
    public static final int ARRAY_19_INDEX_14 = 14;
    public static final int ARRAY_19_INDEX_15 = 15;
    public static final int ARRAY_19_INDEX_16 = 16;
    public static final int ARRAY_19_INDEX_17 = 17;
    public static final int ARRAY_19_INDEX_18 = 18;
    public static final int ARRAY_19_INDEX_19 = 19;
    public static final int ARRAY_19_INDEX_20 = 20;
    public static final int ARRAY_19_INDEX_21 = 21;
    public static final int ARRAY_20[] = {16843065, 2130969313, 2130969356, 2130969648, 2130969984, 2130969986, 2130970282, 2130970285, 2130970290};
    public static final int ARRAY_21[] = {2130968621, 2130968699, 2130969139, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969317, 2130969603, 2130969711, 2130969740, 2130969742, 2130969743, 2130969876};
    public static final int ARRAY_22[] = {16843072, 2130968999, 2130969379};
    /**
     * 24 entries, positions 0 to 23. Its constants run 0 to 21 and then 23, so position 22 has no
     * named index. ARRAY_23_INDEX_23 picks the last entry, 2130969981, and must always equal the
     * array length minus one.
     */
    public static final int ARRAY_23[] = {16843039, 16843040, 16843840, 2130968699, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968732, 2130969298, 2130969542, 2130969543, 2130969544, 2130969740, 2130969742, 2130969743, 2130969746, 2130969968, 2130969976, 2130969981};
    public static final int ARRAY_23_INDEX_0 = 0;
    public static final int ARRAY_23_INDEX_1 = 1;
    public static final int ARRAY_23_INDEX_2 = 2;
    public static final int ARRAY_23_INDEX_3 = 3;
    public static final int ARRAY_23_INDEX_4 = 4;
    public static final int ARRAY_23_INDEX_5 = 5;
    public static final int ARRAY_23_INDEX_6 = 6;
    public static final int ARRAY_23_INDEX_7 = 7;
    public static final int ARRAY_23_INDEX_8 = 8;
    public static final int ARRAY_23_INDEX_9 = 9;
    public static final int ARRAY_23_INDEX_10 = 10;
    public static final int ARRAY_23_INDEX_11 = 11;
    public static final int ARRAY_23_INDEX_12 = 12;
    public static final int ARRAY_23_INDEX_13 = 13;
    public static final int ARRAY_23_INDEX_14 = 14;
    public static final int ARRAY_23_INDEX_15 = 15;
    public static final int ARRAY_23_INDEX_16 = 16;
    public static final int ARRAY_23_INDEX_17 = 17;
    public static final int ARRAY_23_INDEX_18 = 18;
    public static final int ARRAY_23_INDEX_19 = 19;
    public static final int ARRAY_23_INDEX_20 = 20;
    public static final int ARRAY_23_INDEX_21 = 21;
    /**
     * The jump from 21 to 23 is deliberate in the table, not a typo in the value: 23 is the real
     * position of the last entry, and position 22 holds 2130969976.
     */
    public static final int ARRAY_23_INDEX_23 = 23;
    public static final int ARRAY_24[] = {2130968631};
    public static final int ARRAY_25[] = {2130969853, 2130969979};
    /**
     * 13 entries, but only position 3 gets a named index. ARRAY_26_INDEX_3 picks 2130968815; the
     * entries ahead of it at positions 0 to 2 fix that number, so an insertion among them changes
     * the value it must have.
     */
    public static final int ARRAY_26[] = {16843071, 16843072, 2130968814, 2130968815, 2130968816, 2130968819, 2130968820, 2130968822, 2130969016, 2130969017, 2130969019, 2130969020, 2130969022};
    public static final int ARRAY_26_INDEX_3 = 3;
    public static final int ARRAY_27[] = {16843016, 2130968838, 2130968839, 2130968840};
    /**
     * 42 entries, positions 0 to 41. Constants cover 0 to 37 and then 39 to 41; position 38, which
     * holds 2130969976, has none. ARRAY_28_INDEX_41 picks the last entry, 2130970210.
     */
    public static final int ARRAY_28[] = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968844, 2130968845, 2130968849, 2130968850, 2130968853, 2130968854, 2130968855, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968868, 2130968869, 2130968870, 2130968872, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130969158, 2130969314, 2130969335, 2130969340, 2130969887, 2130969968, 2130969976, 2130969994, 2130970195, 2130970210};
    public static final int ARRAY_28_INDEX_0 = 0;
    public static final int ARRAY_28_INDEX_1 = 1;
    public static final int ARRAY_28_INDEX_2 = 2;
    public static final int ARRAY_28_INDEX_3 = 3;
    public static final int ARRAY_28_INDEX_4 = 4;
    public static final int ARRAY_28_INDEX_5 = 5;
    public static final int ARRAY_28_INDEX_6 = 6;
    public static final int ARRAY_28_INDEX_7 = 7;
    public static final int ARRAY_28_INDEX_8 = 8;
    public static final int ARRAY_28_INDEX_9 = 9;
    public static final int ARRAY_28_INDEX_10 = 10;
    public static final int ARRAY_28_INDEX_11 = 11;
    public static final int ARRAY_28_INDEX_12 = 12;
    public static final int ARRAY_28_INDEX_13 = 13;
    public static final int ARRAY_28_INDEX_14 = 14;
    public static final int ARRAY_28_INDEX_15 = 15;
    public static final int ARRAY_28_INDEX_16 = 16;
    public static final int ARRAY_28_INDEX_17 = 17;
    public static final int ARRAY_28_INDEX_18 = 18;
    public static final int ARRAY_28_INDEX_19 = 19;
    public static final int ARRAY_28_INDEX_20 = 20;
    public static final int ARRAY_28_INDEX_21 = 21;
    public static final int ARRAY_28_INDEX_22 = 22;
    public static final int ARRAY_28_INDEX_23 = 23;
    public static final int ARRAY_28_INDEX_24 = 24;
    public static final int ARRAY_28_INDEX_25 = 25;
    public static final int ARRAY_28_INDEX_26 = 26;
    public static final int ARRAY_28_INDEX_27 = 27;
    public static final int ARRAY_28_INDEX_28 = 28;
    public static final int ARRAY_28_INDEX_29 = 29;
    public static final int ARRAY_28_INDEX_30 = 30;
    public static final int ARRAY_28_INDEX_31 = 31;
    public static final int ARRAY_28_INDEX_32 = 32;
    public static final int ARRAY_28_INDEX_33 = 33;
    public static final int ARRAY_28_INDEX_34 = 34;
    public static final int ARRAY_28_INDEX_35 = 35;
    public static final int ARRAY_28_INDEX_36 = 36;
    public static final int ARRAY_28_INDEX_37 = 37;
    /**
     * The constants resume at 39 after the skipped position 38, so each value keeps matching its
     * entry's real position.
     */
    public static final int ARRAY_28_INDEX_39 = 39;
    public static final int ARRAY_28_INDEX_40 = 40;
    public static final int ARRAY_28_INDEX_41 = 41;
    /**
     * Seven entries with no constants; its last two ids, 2130969963 and 2130970026, are also
     * positions 2 and 3 of ARRAY_74.
     */
    public static final int ARRAY_29[] = {2130968843, 2130968864, 2130968865, 2130968866, 2130969963, 2130970024, 2130970026};
    public static final int ARRAY_30[] = {2130969357, 2130969359, 2130969360};
    public static final int ARRAY_31[] = {2130968883, 2130968886};
    public static final int ARRAY_31_INDEX_0 = 0;
    public static final int ARRAY_31_INDEX_1 = 1;
    /**
     * Three entries, constants 0 to 2. ARRAY_32_INDEX_1 picks 2130969574, which is also the only
     * entry of ARRAY_106, where it sits at position 0.
     */
    public static final int ARRAY_32[] = {2130968884, 2130969574, 2130969965};
    public static final int ARRAY_32_INDEX_0 = 0;
    public static final int ARRAY_32_INDEX_1 = 1;
    public static final int ARRAY_32_INDEX_2 = 2;
    /**
     * 24 entries with no index constants.
     */
    public static final int ARRAY_33[] = {2130968900, 2130968901, 2130968902, 2130969023, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969191, 2130969278, 2130969597, 2130969929, 2130969931, 2130970070, 2130970251, 2130970253, 2130970255, 2130970262, 2130970265, 2130970268};
    public static final int ARRAY_34[] = {2130969432, 2130969433};
    public static final int ARRAY_35[] = {16843173, 16843551, 16844359, 2130968632, 2130969410};
    public static final int ARRAY_36[] = {16843015, 2130968766, 2130968776, 2130968777};
    /**
     * A long table with no index constants; its ids overlap heavily with ARRAY_38, ARRAY_40 and
     * ARRAY_65 but the positions differ, since each table has its own extra or missing entries.
     */
    public static final int ARRAY_37[] = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968639, 2130968642, 2130968718, 2130968719, 2130968720, 2130968835, 2130969004, 2130969005, 2130969112, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969300, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969492, 2130969497, 2130969701, 2130969702, 2130969758, 2130969770, 2130969778, 2130969848, 2130969849, 2130969850, 2130970293, 2130970295, 2130970297, 2130970336};
    /**
     * No index constants. Most of its later ids also appear in ARRAY_37, shifted to different
     * positions because the two tables start with different sets of ids.
     */
    public static final int ARRAY_38[] = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968718, 2130968719, 2130968720, 2130968835, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130969001, 2130969004, 2130969005, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969300, 2130969426, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969492, 2130969493, 2130969497};
    public static final int ARRAY_39[] = {2130969008, 2130969774};
    /**
     * No index constants; it matches ARRAY_37 closely but has extra ids near its start (16843189,
     * 16843190), so every entry after them sits two or more positions later than in ARRAY_37.
     */
    public static final int ARRAY_40[] = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968639, 2130968642, 2130968718, 2130968719, 2130968720, 2130968835, 2130969000, 2130969004, 2130969005, 2130969078, 2130969112, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969300, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969476, 2130969477, 2130969478, 2130969479, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969492, 2130969497, 2130969701, 2130969702, 2130969758, 2130969770, 2130969778, 2130969850, 2130970295, 2130970297};
    public static final int ARRAY_41[] = {2130969408, 2130970068};
    public static final int ARRAY_42[] = {16842931, 2130969429, 2130969430, 2130969431, 2130969480, 2130969490, 2130969491};
    public static final int ARRAY_43[] = {2130968676, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969059, 2130969060, 2130969061, 2130969645};
    public static final int ARRAY_44[] = {2130968670, 2130968671, 2130968716, 2130968908, 2130969118, 2130969297, 2130970037, 2130970225};
    public static final int ARRAY_45[] = {2130969139};
    public static final int ARRAY_46[] = {2130968899, 2130969139, 2130969184, 2130969185, 2130969314, 2130969994, 2130970013};
    /**
     * Two entries, constants 0 and 1.
     */
    public static final int ARRAY_47[] = {2130968721, 2130968722};
    public static final int ARRAY_47_INDEX_0 = 0;
    public static final int ARRAY_47_INDEX_1 = 1;
    /**
     * 37 entries, positions 0 to 36. Named indexes cover 0 to 7, 28 to 32, and 35 and 36;
     * positions 8 to 27, 33 and 34 have none. Positions 33 and 34 hold 2130969968 and 2130969976.
     */
    public static final int ARRAY_48[] = {16842766, 2130968699, 2130968700, 2130968739, 2130969139, 2130969158, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969314, 2130969332, 2130969596, 2130969807, 2130969887, 2130969968, 2130969976, 2130969994, 2130970317};
    public static final int ARRAY_48_INDEX_0 = 0;
    public static final int ARRAY_48_INDEX_1 = 1;
    public static final int ARRAY_48_INDEX_2 = 2;
    public static final int ARRAY_48_INDEX_3 = 3;
    public static final int ARRAY_48_INDEX_4 = 4;
    public static final int ARRAY_48_INDEX_5 = 5;
    public static final int ARRAY_48_INDEX_6 = 6;
    public static final int ARRAY_48_INDEX_7 = 7;
    /**
     * The jump from 7 to 28 follows the 20 entries with no constants. ARRAY_48_INDEX_28 picks
     * 2130969314, and ARRAY_48_INDEX_36 picks the last entry, 2130970317.
     */
    public static final int ARRAY_48_INDEX_28 = 28;
    public static final int ARRAY_48_INDEX_29 = 29;
    public static final int ARRAY_48_INDEX_30 = 30;
    public static final int ARRAY_48_INDEX_31 = 31;
    public static final int ARRAY_48_INDEX_32 = 32;
    public static final int ARRAY_48_INDEX_35 = 35;
    public static final int ARRAY_48_INDEX_36 = 36;
    /**
     * Holds only the first id of ARRAY_47. ARRAY_49_INDEX_0 and ARRAY_47_INDEX_0 both equal 0 and
     * both pick 2130968721, but each should still be read only with its own array.
     */
    public static final int ARRAY_49[] = {2130968721};
    public static final int ARRAY_49_INDEX_0 = 0;
    public static final int ARRAY_50[] = {2130969396, 2130969511};
    public static final int ARRAY_51[] = {2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274};
    public static final int ARRAY_52[] = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969266, 2130969275, 2130969276, 2130969277, 2130970303};
    /**
     * Three entries, constants 0 to 2.
     */
    public static final int ARRAY_53[] = {16843017, 16843264, 2130969281};
    public static final int ARRAY_53_INDEX_0 = 0;
    public static final int ARRAY_53_INDEX_1 = 1;
    public static final int ARRAY_53_INDEX_2 = 2;
    /**
     * ARRAY_55 is this array without its middle entry, so 16842961 is position 2 here and position
     * 1 there.
     */
    public static final int ARRAY_54[] = {16842755, 16842960, 16842961};
    public static final int ARRAY_55[] = {16842755, 16842961};
    /**
     * Twelve entries with no index constants.
     */
    public static final int ARRAY_56[] = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int ARRAY_57[] = {16843173, 16844052};
    public static final int ARRAY_58[] = {2130968636, 2130968733, 2130968758, 2130969024, 2130969049, 2130969350, 2130969351, 2130969352, 2130969353, 2130969738, 2130969889, 2130969890, 2130969899, 2130970338};
    public static final int ARRAY_59[] = {2130969542, 2130969543, 2130969544, 2130969740, 2130969742, 2130969743, 2130969746};
    public static final int ARRAY_60[] = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969051, 2130969284, 2130969701, 2130969703, 2130970293, 2130970295, 2130970297};
    /**
     * Shares its first 16 entries with ARRAY_63 in the same order; the two differ only in their
     * last five ids, which here run 2130970340 to 2130970344.
     */
    public static final int ARRAY_61[] = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969051, 2130969284, 2130969701, 2130969703, 2130970295, 2130970297, 2130970340, 2130970341, 2130970342, 2130970343, 2130970344};
    public static final int ARRAY_62[] = {2130969051, 2130969112, 2130969284, 2130969406, 2130969703, 2130969758, 2130969762, 2130969763, 2130969764, 2130969765, 2130970027, 2130970295};
    /**
     * Same first 16 entries as ARRAY_61; its tail runs 2130970339 to 2130970343, so the id at a
     * given tail position is one lower than in ARRAY_61.
     */
    public static final int ARRAY_63[] = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969051, 2130969284, 2130969701, 2130969703, 2130970295, 2130970297, 2130970339, 2130970340, 2130970341, 2130970342, 2130970343};
    public static final int ARRAY_64[] = {2130969284, 2130969703, 2130969704, 2130969705, 2130969722, 2130969724, 2130969725, 2130970300, 2130970301, 2130970302, 2130970333, 2130970334, 2130970335};
    /**
     * No index constants; it repeats a long run of ids also found in ARRAY_37, ARRAY_38 and
     * ARRAY_40 but at other positions.
     */
    public static final int ARRAY_65[] = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968718, 2130968719, 2130968720, 2130968835, 2130969004, 2130969005, 2130969300, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969492, 2130969497, 2130969595, 2130969599, 2130969647, 2130969651};
    public static final int ARRAY_66[] = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969097, 2130969102, 2130969601, 2130969987};
    public static final int ARRAY_67[] = {16842931, 16842996, 16842997, 16843137};
    public static final int ARRAY_68[] = {2130969354, 2130969358};
    public static final int ARRAY_69[] = {16843436, 16843437};
    public static final int ARRAY_70[] = {2130968692, 2130968693, 2130968694, 2130968695};
    public static final int ARRAY_71[] = {2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551};
    /**
     * Six entries, each with a constant from 0 to 5.
     */
    public static final int ARRAY_72[] = {16843296, 16843916, 2130970019, 2130970020, 2130970021, 2130970022};
    public static final int ARRAY_72_INDEX_0 = 0;
    public static final int ARRAY_72_INDEX_1 = 1;
    public static final int ARRAY_72_INDEX_2 = 2;
    public static final int ARRAY_72_INDEX_3 = 3;
    public static final int ARRAY_72_INDEX_4 = 4;
    public static final int ARRAY_72_INDEX_5 = 5;
    /**
     * 22 entries, positions 0 to 21. Constants cover 0 to 16 and 19 to 21; positions 17 and 18,
     * which hold 2130969968 and 2130969976, have none.
     */
    public static final int ARRAY_73[] = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968699, 2130968700, 2130969035, 2130969139, 2130969333, 2130969336, 2130969337, 2130969338, 2130969341, 2130969342, 2130969887, 2130969968, 2130969976, 2130970076, 2130970077, 2130970267};
    public static final int ARRAY_73_INDEX_0 = 0;
    public static final int ARRAY_73_INDEX_1 = 1;
    public static final int ARRAY_73_INDEX_2 = 2;
    public static final int ARRAY_73_INDEX_3 = 3;
    public static final int ARRAY_73_INDEX_4 = 4;
    public static final int ARRAY_73_INDEX_5 = 5;
    public static final int ARRAY_73_INDEX_6 = 6;
    public static final int ARRAY_73_INDEX_7 = 7;
    public static final int ARRAY_73_INDEX_8 = 8;
    public static final int ARRAY_73_INDEX_9 = 9;
    public static final int ARRAY_73_INDEX_10 = 10;
    public static final int ARRAY_73_INDEX_11 = 11;
    public static final int ARRAY_73_INDEX_12 = 12;
    public static final int ARRAY_73_INDEX_13 = 13;
    public static final int ARRAY_73_INDEX_14 = 14;
    public static final int ARRAY_73_INDEX_15 = 15;
    public static final int ARRAY_73_INDEX_16 = 16;
    /**
     * Picks up at 19 after the two skipped positions, keeping each value equal to its entry's true
     * position.
     */
    public static final int ARRAY_73_INDEX_19 = 19;
    public static final int ARRAY_73_INDEX_20 = 20;
    public static final int ARRAY_73_INDEX_21 = 21;
    /**
     * Four entries, constants 0 to 3 with none skipped.
     */
    public static final int ARRAY_74[] = {16842766, 2130968842, 2130969963, 2130970026};
    public static final int ARRAY_74_INDEX_0 = 0;
    public static final int ARRAY_74_INDEX_1 = 1;
    public static final int ARRAY_74_INDEX_2 = 2;
    public static final int ARRAY_74_INDEX_3 = 3;
    /**
     * Ten entries. Its constants cover 1 to 4 and 6 to 9, so positions 0 and 5 have no named
     * index.
     */
    public static final int ARRAY_75[] = {16843277, 2130969063, 2130969064, 2130969065, 2130969066, 2130969718, 2130969858, 2130970359, 2130970360, 2130970361};
    /**
     * The first constant is for position 1, not 0; position 0 holds 16843277 and is not named.
     */
    public static final int ARRAY_75_INDEX_1 = 1;
    public static final int ARRAY_75_INDEX_2 = 2;
    public static final int ARRAY_75_INDEX_3 = 3;
    public static final int ARRAY_75_INDEX_4 = 4;
    public static final int ARRAY_75_INDEX_6 = 6;
    public static final int ARRAY_75_INDEX_7 = 7;
    public static final int ARRAY_75_INDEX_8 = 8;
    public static final int ARRAY_75_INDEX_9 = 9;
    /**
     * Ten entries, constants 0 to 9. Its first four ids are also positions 1 to 4 of ARRAY_73, one
     * place later there because ARRAY_73 has an extra id first.
     */
    public static final int ARRAY_76[] = {16843191, 16843192, 16843193, 16843194, 2130969377, 2130969389, 2130969390, 2130969397, 2130969398, 2130969402};
    public static final int ARRAY_76_INDEX_0 = 0;
    public static final int ARRAY_76_INDEX_1 = 1;
    public static final int ARRAY_76_INDEX_2 = 2;
    public static final int ARRAY_76_INDEX_3 = 3;
    public static final int ARRAY_76_INDEX_4 = 4;
    public static final int ARRAY_76_INDEX_5 = 5;
    public static final int ARRAY_76_INDEX_6 = 6;
    public static final int ARRAY_76_INDEX_7 = 7;
    public static final int ARRAY_76_INDEX_8 = 8;
    public static final int ARRAY_76_INDEX_9 = 9;
    /**
     * 13 entries. Constants cover 0 to 7, 11 and 12; positions 8, 9 and 10 have none. Positions 8
     * and 9 hold 2130969968 and 2130969976.
     */
    public static final int ARRAY_77[] = {16843237, 2130968818, 2130968844, 2130968846, 2130968847, 2130968848, 2130968849, 2130969887, 2130969968, 2130969976, 2130970062, 2130970076, 2130970077};
    public static final int ARRAY_77_INDEX_0 = 0;
    public static final int ARRAY_77_INDEX_1 = 1;
    public static final int ARRAY_77_INDEX_2 = 2;
    public static final int ARRAY_77_INDEX_3 = 3;
    public static final int ARRAY_77_INDEX_4 = 4;
    public static final int ARRAY_77_INDEX_5 = 5;
    public static final int ARRAY_77_INDEX_6 = 6;
    public static final int ARRAY_77_INDEX_7 = 7;
    /**
     * The jump from 7 to 11 matches the three unnamed positions, so ARRAY_77_INDEX_11 still picks
     * 2130970076.
     */
    public static final int ARRAY_77_INDEX_11 = 11;
    public static final int ARRAY_77_INDEX_12 = 12;
    /**
     * Eleven entries. Constants cover 0 to 4 and 6 to 10, skipping position 5, which holds
     * 2130968776. That id and the last one here, 2130970319, form ARRAY_81.
     */
    public static final int ARRAY_78[] = {16843015, 2130968766, 2130968768, 2130968770, 2130968771, 2130968776, 2130968834, 2130968851, 2130969162, 2130969169, 2130970319};
    public static final int ARRAY_78_INDEX_0 = 0;
    public static final int ARRAY_78_INDEX_1 = 1;
    public static final int ARRAY_78_INDEX_2 = 2;
    public static final int ARRAY_78_INDEX_3 = 3;
    public static final int ARRAY_78_INDEX_4 = 4;
    public static final int ARRAY_78_INDEX_6 = 6;
    public static final int ARRAY_78_INDEX_7 = 7;
    public static final int ARRAY_78_INDEX_8 = 8;
    public static final int ARRAY_78_INDEX_9 = 9;
    public static final int ARRAY_78_INDEX_10 = 10;
    public static final int ARRAY_79[] = {2130970063, 2130970064};
    public static final int ARRAY_80[] = {2130969098, 2130969100, 2130969101, 2130969103, 2130969420};
    /**
     * Two entries, constants 0 and 1; its ids are positions 5 and 10 of ARRAY_78.
     */
    public static final int ARRAY_81[] = {2130968776, 2130970319};
    public static final int ARRAY_81_INDEX_0 = 0;
    public static final int ARRAY_81_INDEX_1 = 1;
    /**
     * Two entries, constants 0 and 1. These two ids appear together in many other arrays, and
     * there their positions often have no constant, as in ARRAY_23, ARRAY_28, ARRAY_48, ARRAY_73,
     * ARRAY_77, ARRAY_100, ARRAY_115, ARRAY_116 and ARRAY_131.
     */
    public static final int ARRAY_82[] = {2130969968, 2130969976};
    public static final int ARRAY_82_INDEX_0 = 0;
    public static final int ARRAY_82_INDEX_1 = 1;
    public static final int ARRAY_83[] = {2130970228, 2130970229, 2130970230, 2130970286, 2130970287, 2130970288};
    /**
     * Three entries, constants 0 to 2; it differs from ARRAY_85 only in the first id, so the same
     * index numbers pick the same ids at positions 1 and 2 in both.
     */
    public static final int ARRAY_84[] = {16843958, 16844159, 2130969508};
    public static final int ARRAY_84_INDEX_0 = 0;
    public static final int ARRAY_84_INDEX_1 = 1;
    public static final int ARRAY_84_INDEX_2 = 2;
    public static final int ARRAY_85[] = {16842804, 16844159, 2130969508};
    public static final int ARRAY_85_INDEX_0 = 0;
    public static final int ARRAY_85_INDEX_1 = 1;
    public static final int ARRAY_85_INDEX_2 = 2;
    public static final int ARRAY_86[] = {2130968885, 2130969407};
    /**
     * Five entries, constants 0 to 4.
     */
    public static final int ARRAY_87[] = {2130969535, 2130969537, 2130969711, 2130970087, 2130970252};
    public static final int ARRAY_87_INDEX_0 = 0;
    public static final int ARRAY_87_INDEX_1 = 1;
    public static final int ARRAY_87_INDEX_2 = 2;
    public static final int ARRAY_87_INDEX_3 = 3;
    public static final int ARRAY_87_INDEX_4 = 4;
    public static final int ARRAY_88[] = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 entries with no index constants.
     */
    public static final int ARRAY_89[] = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968635, 2130969009, 2130969341, 2130969342, 2130969720, 2130969985, 2130970275};
    public static final int ARRAY_90[] = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969802, 2130970080};
    public static final int ARRAY_91[] = {2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660};
    public static final int ARRAY_92[] = {2130968639, 2130968642, 2130969112, 2130969700, 2130969702, 2130969758, 2130969848, 2130969849, 2130969850, 2130970295};
    public static final int ARRAY_93[] = {2130969723, 2130969726};
    public static final int ARRAY_94[] = {2130968668, 2130969050, 2130969426, 2130969661, 2130969701, 2130969995};
    public static final int ARRAY_95[] = {2130969067, 2130969427};
    public static final int ARRAY_96[] = {2130970144, 2130970145, 2130970146};
    public static final int ARRAY_97[] = {16843093, 16843097, 16843173, 2130969541, 2130969968};
    public static final int ARRAY_98[] = {2130968699, 2130969139, 2130969374, 2130969375, 2130969381, 2130969382, 2130969386, 2130969387, 2130969388, 2130969400, 2130969401, 2130969402, 2130969413, 2130969602};
    public static final int ARRAY_99[] = {2130969306, 2130969384, 2130969604, 2130969740, 2130969746};
    /**
     * 35 entries, positions 0 to 34. Constants cover 0 to 27 and 30 to 34; positions 28 and 29,
     * which hold 2130969968 and 2130969976, have none.
     */
    public static final int ARRAY_100[] = {16842931, 16842964, 16842973, 16843039, 2130968742, 2130969100, 2130969101, 2130969124, 2130969139, 2130969306, 2130969375, 2130969378, 2130969380, 2130969381, 2130969382, 2130969383, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969399, 2130969402, 2130969403, 2130969602, 2130969968, 2130969976, 2130970081, 2130970082, 2130970083, 2130970084, 2130970276};
    public static final int ARRAY_100_INDEX_0 = 0;
    public static final int ARRAY_100_INDEX_1 = 1;
    public static final int ARRAY_100_INDEX_2 = 2;
    public static final int ARRAY_100_INDEX_3 = 3;
    public static final int ARRAY_100_INDEX_4 = 4;
    public static final int ARRAY_100_INDEX_5 = 5;
    public static final int ARRAY_100_INDEX_6 = 6;
    public static final int ARRAY_100_INDEX_7 = 7;
    public static final int ARRAY_100_INDEX_8 = 8;
    public static final int ARRAY_100_INDEX_9 = 9;
    public static final int ARRAY_100_INDEX_10 = 10;
    public static final int ARRAY_100_INDEX_11 = 11;
    public static final int ARRAY_100_INDEX_12 = 12;
    public static final int ARRAY_100_INDEX_13 = 13;
    public static final int ARRAY_100_INDEX_14 = 14;
    public static final int ARRAY_100_INDEX_15 = 15;
    public static final int ARRAY_100_INDEX_16 = 16;
    public static final int ARRAY_100_INDEX_17 = 17;
    public static final int ARRAY_100_INDEX_18 = 18;
    public static final int ARRAY_100_INDEX_19 = 19;
    public static final int ARRAY_100_INDEX_20 = 20;
    public static final int ARRAY_100_INDEX_21 = 21;
    public static final int ARRAY_100_INDEX_22 = 22;
    public static final int ARRAY_100_INDEX_23 = 23;
    public static final int ARRAY_100_INDEX_24 = 24;
    public static final int ARRAY_100_INDEX_25 = 25;
    public static final int ARRAY_100_INDEX_26 = 26;
    public static final int ARRAY_100_INDEX_27 = 27;
    /**
     * Resumes at 30 after the two skipped positions; ARRAY_100_INDEX_34 picks the last entry,
     * 2130970276.
     */
    public static final int ARRAY_100_INDEX_30 = 30;
    public static final int ARRAY_100_INDEX_31 = 31;
    public static final int ARRAY_100_INDEX_32 = 32;
    public static final int ARRAY_100_INDEX_33 = 33;
    public static final int ARRAY_100_INDEX_34 = 34;
    public static final int ARRAY_101[] = {2130968882, 2130970143};
    public static final int ARRAY_102[] = {2130968677, 2130969109, 2130969110, 2130969111, 2130969504, 2130969591, 2130969598, 2130969706, 2130969716, 2130969728, 2130969888, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970277, 2130970278, 2130970279};
    public static final int ARRAY_103[] = {16843126, 16843465, 2130969737};
    public static final int ARRAY_104[] = {2130970059};
    public static final int ARRAY_105[] = {16842972, 16843551, 2130969468, 2130969701, 2130970336};
    /**
     * One entry, constant 0; the same id is position 1 of ARRAY_32.
     */
    public static final int ARRAY_106[] = {2130969574};
    public static final int ARRAY_106_INDEX_0 = 0;
    public static final int ARRAY_107[] = {2130969649, 2130970328};
    public static final int ARRAY_108[] = {2130969739, 2130969745};
    public static final int ARRAY_109[] = {16842948, 16842987, 16842993, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969428, 2130969880, 2130970036, 2130970050};
    /**
     * Single-entry array whose only constant is 0; any other index is out of range.
     */
    public static final int ARRAY_110[] = {2130969368};
    public static final int ARRAY_110_INDEX_0 = 0;
    public static final int ARRAY_111[] = {2130968728};
    public static final int ARRAY_111_INDEX_0 = 0;
    public static final int ARRAY_112[] = {16842804, 16843087, 16843088, 2130969068, 2130969070, 2130969139, 2130969279, 2130969315, 2130969711, 2130970076, 2130970077, 2130970250};
    public static final int ARRAY_113[] = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968640, 2130968641, 2130968679, 2130968887, 2130968998, 2130969069, 2130969299, 2130969306, 2130969315, 2130969344, 2130969425, 2130969851, 2130969852, 2130969937, 2130969938, 2130969939, 2130970085, 2130970094, 2130970318, 2130970337};
    /**
     * Ten entries, constants 0 to 9. Positions count entries, not id steps: the ids jump from
     * 2130969034 to 2130969036, yet those are positions 4 and 5.
     */
    public static final int ARRAY_114[] = {2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040};
    public static final int ARRAY_114_INDEX_0 = 0;
    public static final int ARRAY_114_INDEX_1 = 1;
    public static final int ARRAY_114_INDEX_2 = 2;
    public static final int ARRAY_114_INDEX_3 = 3;
    public static final int ARRAY_114_INDEX_4 = 4;
    public static final int ARRAY_114_INDEX_5 = 5;
    public static final int ARRAY_114_INDEX_6 = 6;
    public static final int ARRAY_114_INDEX_7 = 7;
    public static final int ARRAY_114_INDEX_8 = 8;
    public static final int ARRAY_114_INDEX_9 = 9;
    /**
     * Eleven entries. Constants cover 0 to 6, 9 and 10; positions 7 and 8 have none. Five of its
     * first seven ids also appear in ARRAY_26, where the gaps for 2130969018 and 2130969021 give
     * them different positions.
     */
    public static final int ARRAY_115[] = {2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969968, 2130969976, 2130970076, 2130970077};
    public static final int ARRAY_115_INDEX_0 = 0;
    public static final int ARRAY_115_INDEX_1 = 1;
    public static final int ARRAY_115_INDEX_2 = 2;
    public static final int ARRAY_115_INDEX_3 = 3;
    public static final int ARRAY_115_INDEX_4 = 4;
    public static final int ARRAY_115_INDEX_5 = 5;
    public static final int ARRAY_115_INDEX_6 = 6;
    public static final int ARRAY_115_INDEX_9 = 9;
    public static final int ARRAY_115_INDEX_10 = 10;
    /**
     * Eight entries, but only positions 2 to 6 are named; positions 0, 1 and 7 have no constant.
     */
    public static final int ARRAY_116[] = {16843039, 16843040, 16843840, 2130968699, 2130968723, 2130969028, 2130969968, 2130969976};
    public static final int ARRAY_116_INDEX_2 = 2;
    public static final int ARRAY_116_INDEX_3 = 3;
    public static final int ARRAY_116_INDEX_4 = 4;
    public static final int ARRAY_116_INDEX_5 = 5;
    public static final int ARRAY_116_INDEX_6 = 6;
    /**
     * 25 entries with no index constants.
     */
    public static final int ARRAY_117[] = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969302, 2130969303, 2130969411, 2130969412, 2130969650, 2130970226, 2130970227, 2130970231, 2130970232, 2130970233, 2130970239, 2130970240, 2130970241, 2130970245, 2130970246, 2130970247, 2130970282, 2130970283, 2130970284, 2130970289};
    public static final int ARRAY_118[] = {2130970033, 2130970034, 2130970035};
    /**
     * Ten entries, constants 0 to 9. Unlike many arrays here, its positions 8 and 9, which hold
     * 2130969968 and 2130969976, do have constants.
     */
    public static final int ARRAY_119[] = {16843039, 2130968613, 2130968643, 2130968696, 2130968699, 2130968700, 2130969139, 2130969592, 2130969968, 2130969976};
    public static final int ARRAY_119_INDEX_0 = 0;
    public static final int ARRAY_119_INDEX_1 = 1;
    public static final int ARRAY_119_INDEX_2 = 2;
    public static final int ARRAY_119_INDEX_3 = 3;
    public static final int ARRAY_119_INDEX_4 = 4;
    public static final int ARRAY_119_INDEX_5 = 5;
    public static final int ARRAY_119_INDEX_6 = 6;
    public static final int ARRAY_119_INDEX_7 = 7;
    public static final int ARRAY_119_INDEX_8 = 8;
    public static final int ARRAY_119_INDEX_9 = 9;
    public static final int ARRAY_120[] = {16842930, 16843126, 16843131, 16843362, 2130969785};
    public static final int ARRAY_121[] = {16842960, 2130969006};
    /**
     * Holds the same six ids in the same order as ARRAY_7, but each initializer builds its own
     * array object, so ARRAY_7 == ARRAY_122 is false while Arrays.equals on them is true, and a
     * write into one does not show in the other.
     */
    public static final int ARRAY_122[] = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Single entry; the same id is position 1 of ARRAY_8 and position 0 of ARRAY_9.
     */
    public static final int ARRAY_123[] = {16843161};
    public static final int ARRAY_124[] = {2130969071};
    public static final int ARRAY_125[] = {16843044, 16843045, 16843074, 2130969999, 2130970040, 2130970099, 2130970100, 2130970104, 2130970234, 2130970235, 2130970236, 2130970281, 2130970291, 2130970292};
    /**
     * Single entry, also the last entry of ARRAY_78 and of ARRAY_81.
     */
    public static final int ARRAY_126[] = {2130970319};
    /**
     * Three entries, constants 0 to 2; the id at position 1 is also position 0 of ARRAY_6 and
     * ARRAY_141.
     */
    public static final int ARRAY_127[] = {16842754, 16842994, 16843087};
    public static final int ARRAY_127_INDEX_0 = 0;
    public static final int ARRAY_127_INDEX_1 = 1;
    public static final int ARRAY_127_INDEX_2 = 2;
    /**
     * 27 entries, constants 0 to 26 with none skipped. The ids skip values (2130970107 then
     * 2130970110) but positions do not, so ARRAY_128_INDEX_1 picks 2130970110.
     */
    public static final int ARRAY_128[] = {2130970107, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129, 2130970130, 2130970132, 2130970133, 2130970135, 2130970136, 2130970141};
    public static final int ARRAY_128_INDEX_0 = 0;
    public static final int ARRAY_128_INDEX_1 = 1;
    public static final int ARRAY_128_INDEX_2 = 2;
    public static final int ARRAY_128_INDEX_3 = 3;
    public static final int ARRAY_128_INDEX_4 = 4;
    public static final int ARRAY_128_INDEX_5 = 5;
    public static final int ARRAY_128_INDEX_6 = 6;
    public static final int ARRAY_128_INDEX_7 = 7;
    public static final int ARRAY_128_INDEX_8 = 8;
    public static final int ARRAY_128_INDEX_9 = 9;
    public static final int ARRAY_128_INDEX_10 = 10;
    public static final int ARRAY_128_INDEX_11 = 11;
    public static final int ARRAY_128_INDEX_12 = 12;
    public static final int ARRAY_128_INDEX_13 = 13;
    public static final int ARRAY_128_INDEX_14 = 14;
    public static final int ARRAY_128_INDEX_15 = 15;
    public static final int ARRAY_128_INDEX_16 = 16;
    public static final int ARRAY_128_INDEX_17 = 17;
    public static final int ARRAY_128_INDEX_18 = 18;
    public static final int ARRAY_128_INDEX_19 = 19;
    public static final int ARRAY_128_INDEX_20 = 20;
    public static final int ARRAY_128_INDEX_21 = 21;
    public static final int ARRAY_128_INDEX_22 = 22;
    public static final int ARRAY_128_INDEX_23 = 23;
    public static final int ARRAY_128_INDEX_24 = 24;
    public static final int ARRAY_128_INDEX_25 = 25;
    public static final int ARRAY_128_INDEX_26 = 26;
    /**
     * 16 entries. Constants cover 0 to 10, 12 and 14; positions 11, 13 and 15 have none.
     */
    public static final int ARRAY_129[] = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969267, 2130969276, 2130970148, 2130970205};
    public static final int ARRAY_129_INDEX_0 = 0;
    public static final int ARRAY_129_INDEX_1 = 1;
    public static final int ARRAY_129_INDEX_2 = 2;
    public static final int ARRAY_129_INDEX_3 = 3;
    public static final int ARRAY_129_INDEX_4 = 4;
    public static final int ARRAY_129_INDEX_5 = 5;
    public static final int ARRAY_129_INDEX_6 = 6;
    public static final int ARRAY_129_INDEX_7 = 7;
    public static final int ARRAY_129_INDEX_8 = 8;
    public static final int ARRAY_129_INDEX_9 = 9;
    public static final int ARRAY_129_INDEX_10 = 10;
    public static final int ARRAY_129_INDEX_12 = 12;
    public static final int ARRAY_129_INDEX_14 = 14;
    /**
     * Single entry with constant 0.
     */
    public static final int ARRAY_130[] = {2130970200};
    public static final int ARRAY_130_INDEX_0 = 0;
    /**
     * 72 entries, positions 0 to 71. Constants cover 0 to 59 and 62 to 71; positions 60 and 61,
     * which hold 2130969968 and 2130969976, have none. ARRAY_131_INDEX_71 picks the last entry,
     * 2130970093.
     */
    public static final int ARRAY_131[] = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969147, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969170, 2130969171, 2130969175, 2130969309, 2130969310, 2130969311, 2130969312, 2130969324, 2130969325, 2130969326, 2130969327, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969771, 2130969772, 2130969773, 2130969799, 2130969800, 2130969801, 2130969968, 2130969976, 2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970091, 2130970092, 2130970093};
    public static final int ARRAY_131_INDEX_0 = 0;
    public static final int ARRAY_131_INDEX_1 = 1;
    public static final int ARRAY_131_INDEX_2 = 2;
    public static final int ARRAY_131_INDEX_3 = 3;
    public static final int ARRAY_131_INDEX_4 = 4;
    public static final int ARRAY_131_INDEX_5 = 5;
    public static final int ARRAY_131_INDEX_6 = 6;
    public static final int ARRAY_131_INDEX_7 = 7;
    public static final int ARRAY_131_INDEX_8 = 8;
    public static final int ARRAY_131_INDEX_9 = 9;
    public static final int ARRAY_131_INDEX_10 = 10;
    public static final int ARRAY_131_INDEX_11 = 11;
    public static final int ARRAY_131_INDEX_12 = 12;
    public static final int ARRAY_131_INDEX_13 = 13;
    public static final int ARRAY_131_INDEX_14 = 14;
    public static final int ARRAY_131_INDEX_15 = 15;
    public static final int ARRAY_131_INDEX_16 = 16;
    public static final int ARRAY_131_INDEX_17 = 17;
    public static final int ARRAY_131_INDEX_18 = 18;
    public static final int ARRAY_131_INDEX_19 = 19;
    public static final int ARRAY_131_INDEX_20 = 20;
    public static final int ARRAY_131_INDEX_21 = 21;
    public static final int ARRAY_131_INDEX_22 = 22;
    public static final int ARRAY_131_INDEX_23 = 23;
    public static final int ARRAY_131_INDEX_24 = 24;
    public static final int ARRAY_131_INDEX_25 = 25;
    public static final int ARRAY_131_INDEX_26 = 26;
    public static final int ARRAY_131_INDEX_27 = 27;
    public static final int ARRAY_131_INDEX_28 = 28;
    public static final int ARRAY_131_INDEX_29 = 29;
    public static final int ARRAY_131_INDEX_30 = 30;
    public static final int ARRAY_131_INDEX_31 = 31;
    public static final int ARRAY_131_INDEX_32 = 32;
    public static final int ARRAY_131_INDEX_33 = 33;
    public static final int ARRAY_131_INDEX_34 = 34;
    public static final int ARRAY_131_INDEX_35 = 35;
    public static final int ARRAY_131_INDEX_36 = 36;
    public static final int ARRAY_131_INDEX_37 = 37;
    public static final int ARRAY_131_INDEX_38 = 38;
    public static final int ARRAY_131_INDEX_39 = 39;
    public static final int ARRAY_131_INDEX_40 = 40;
    public static final int ARRAY_131_INDEX_41 = 41;
    public static final int ARRAY_131_INDEX_42 = 42;
    public static final int ARRAY_131_INDEX_43 = 43;
    public static final int ARRAY_131_INDEX_44 = 44;
    public static final int ARRAY_131_INDEX_45 = 45;
    public static final int ARRAY_131_INDEX_46 = 46;
    public static final int ARRAY_131_INDEX_47 = 47;
    public static final int ARRAY_131_INDEX_48 = 48;
    public static final int ARRAY_131_INDEX_49 = 49;
    public static final int ARRAY_131_INDEX_50 = 50;
    public static final int ARRAY_131_INDEX_51 = 51;
    public static final int ARRAY_131_INDEX_52 = 52;
    public static final int ARRAY_131_INDEX_53 = 53;
    public static final int ARRAY_131_INDEX_54 = 54;
    public static final int ARRAY_131_INDEX_55 = 55;
    public static final int ARRAY_131_INDEX_56 = 56;
    public static final int ARRAY_131_INDEX_57 = 57;
    public static final int ARRAY_131_INDEX_58 = 58;
    public static final int ARRAY_131_INDEX_59 = 59;
    /**
     * Resumes at 62 after the two skipped positions.
     */
    public static final int ARRAY_131_INDEX_62 = 62;
    public static final int ARRAY_131_INDEX_63 = 63;
    public static final int ARRAY_131_INDEX_64 = 64;
    public static final int ARRAY_131_INDEX_65 = 65;
    public static final int ARRAY_131_INDEX_66 = 66;
    public static final int ARRAY_131_INDEX_67 = 67;
    public static final int ARRAY_131_INDEX_68 = 68;
    public static final int ARRAY_131_INDEX_69 = 69;
    public static final int ARRAY_131_INDEX_70 = 70;
    public static final int ARRAY_131_INDEX_71 = 71;
    /**
     * Three entries, constants 0 to 2.
     */
    public static final int ARRAY_132[] = {16842804, 2130969156, 2130969157};
    public static final int ARRAY_132_INDEX_0 = 0;
    public static final int ARRAY_132_INDEX_1 = 1;
    public static final int ARRAY_132_INDEX_2 = 2;
    /**
     * 30 entries with no index constants; it repeats the run 2130969010 to 2130969015 found at
     * positions 3 to 8 of ARRAY_0, here at positions 5 to 10.
     */
    public static final int ARRAY_133[] = {16842927, 16843072, 2130968767, 2130968897, 2130968898, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969534, 2130969536, 2130969593, 2130969602, 2130969709, 2130969710, 2130969785, 2130970086, 2130970088, 2130970089, 2130970251, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970263, 2130970264};
    public static final int ARRAY_134[] = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968699};
    public static final int ARRAY_135[] = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970293};
    /**
     * Eleven entries with no index constants.
     */
    public static final int ARRAY_136[] = {16842960, 2130968685, 2130969002, 2130969003, 2130969129, 2130969427, 2130969698, 2130969758, 2130970051, 2130970294, 2130970296};
    public static final int ARRAY_137[] = {2130969006, 2130969872, 2130969873, 2130969874, 2130969875};
    public static final int ARRAY_138[] = {16842752, 16842970, 2130969741, 2130969744, 2130970224};
    public static final int ARRAY_139[] = {16842964, 2130968699, 2130968700};
    /**
     * Single entry, the same id that opens ARRAY_37, ARRAY_38, ARRAY_40 and ARRAY_65.
     */
    public static final int ARRAY_140[] = {16842948};
    /**
     * Three entries, no index constants; its first two ids also appear in ARRAY_8 and ARRAY_127,
     * at other positions.
     */
    public static final int ARRAY_141[] = {16842960, 16842994, 16842995};
}
