/*
 * Pairs two kinds of fixed data. A long run of int constants holds small positions from 0 to 74,
 * and a set of int arrays holds large id values. A caller reads a value as array[constant], but no
 * declaration links any constant to any array, so the right pairing lives with the caller. No
 * member reads another, and nothing here runs except the static initialization that builds the
 * arrays, so callers need no particular order of access.
 */
package app.res;

/**
 * Styleable attribute id arrays and the indices of single attributes within them.
 */
public abstract class ResourceIds {

	/**
	 * Every index constant is a compile-time constant, so javac copies its value into each class
	 * that reads it. A changed number here reaches callers only after they are recompiled too. The
	 * values repeat freely: 4 belongs to indexA0, indexB4, indexL4 and indexa0, among others. A
	 * value therefore names a position only in the array it is paired with, and two constants
	 * sharing a value may point at unrelated entries in different arrays.
	 */
	public static final int indexA = 10;
	public static final int indexA0 = 4;
	public static final int indexA1 = 1;
	public static final int indexA2 = 13;
	public static final int indexA3 = 8;
	public static final int indexA4 = 3;
	public static final int indexA5 = 20;
	/**
	 * The constants ending in 6 from indexA6 upward, together with indexa7 to indexe7, hold the
	 * largest positions, 42 up to 74. idsJ5, with 75 entries, is the only array long enough for
	 * them. idsw0 has 42 entries, so its last valid position is 41, and reading position 42 there
	 * already throws ArrayIndexOutOfBoundsException. Reading 74 from idsJ5 returns its last entry,
	 * 2130969896.
	 */
	public static final int indexA6 = 42;
	public static final int indexB = 11;
	public static final int indexB0 = 5;
	public static final int indexB2 = 14;
	public static final int indexB3 = 9;
	public static final int indexB4 = 4;
	public static final int indexB5 = 21;
	public static final int indexB6 = 43;
	public static final int indexC = 12;
	public static final int indexC0 = 6;
	public static final int indexC1 = 0;
	public static final int indexC2 = 15;
	public static final int indexC3 = 10;
	public static final int indexC4 = 5;
	public static final int indexC5 = 22;
	public static final int indexC6 = 44;
	public static final int indexD = 13;
	public static final int indexD0 = 7;
	public static final int indexD1 = 1;
	public static final int indexD2 = 16;
	public static final int indexD4 = 6;
	public static final int indexD5 = 23;
	public static final int indexD6 = 45;
	public static final int indexE = 14;
	public static final int indexE0 = 8;
	public static final int indexE1 = 2;
	public static final int indexE2 = 17;
	public static final int indexE4 = 7;
	public static final int indexE5 = 24;
	public static final int indexE6 = 46;
	public static final int indexF = 15;
	public static final int indexF0 = 9;
	public static final int indexF1 = 3;
	public static final int indexF2 = 18;
	public static final int indexF3 = 0;
	public static final int indexF4 = 8;
	public static final int indexF5 = 25;
	public static final int indexF6 = 47;
	public static final int indexG = 16;
	public static final int indexG0 = 10;
	public static final int indexG1 = 4;
	public static final int indexG2 = 19;
	public static final int indexG3 = 1;
	public static final int indexG4 = 9;
	public static final int indexG5 = 26;
	public static final int indexG6 = 48;
	public static final int indexH = 17;
	public static final int indexH0 = 11;
	public static final int indexH1 = 5;
	public static final int indexH2 = 21;
	public static final int indexH3 = 2;
	public static final int indexH6 = 49;
	public static final int indexI = 18;
	public static final int indexI0 = 12;
	public static final int indexI1 = 6;
	public static final int indexI2 = 22;
	public static final int indexI3 = 3;
	public static final int indexI5 = 0;
	public static final int indexI6 = 50;
	public static final int indexJ = 19;
	public static final int indexJ0 = 13;
	public static final int indexJ1 = 7;
	public static final int indexJ2 = 23;
	public static final int indexJ4 = 2;
	public static final int indexJ6 = 51;
	public static final int indexK = 20;
	public static final int indexK0 = 14;
	public static final int indexK1 = 8;
	public static final int indexK3 = 0;
	public static final int indexK4 = 3;
	public static final int indexK5 = 0;
	public static final int indexK6 = 52;
	public static final int indexL = 21;
	public static final int indexL0 = 15;
	public static final int indexL1 = 9;
	public static final int indexL2 = 0;
	public static final int indexL3 = 1;
	public static final int indexL4 = 4;
	public static final int indexL5 = 1;
	public static final int indexL6 = 53;
	public static final int indexM = 22;
	public static final int indexM0 = 16;
	public static final int indexM1 = 10;
	public static final int indexM2 = 1;
	public static final int indexM4 = 5;
	public static final int indexM5 = 2;
	public static final int indexM6 = 54;
	public static final int indexN = 23;
	public static final int indexN0 = 17;
	public static final int indexN1 = 11;
	public static final int indexN2 = 2;
	public static final int indexN3 = 0;
	public static final int indexN4 = 6;
	public static final int indexN5 = 3;
	public static final int indexN6 = 55;
	public static final int indexO = 24;
	public static final int indexO0 = 18;
	public static final int indexO1 = 12;
	public static final int indexO2 = 3;
	public static final int indexO3 = 1;
	public static final int indexO5 = 4;
	public static final int indexO6 = 56;
	public static final int indexP = 25;
	public static final int indexP0 = 19;
	public static final int indexP1 = 15;
	public static final int indexP2 = 4;
	public static final int indexP5 = 5;
	public static final int indexP6 = 57;
	public static final int indexQ = 26;
	public static final int indexQ0 = 20;
	public static final int indexQ1 = 16;
	public static final int indexQ2 = 5;
	public static final int indexQ3 = 0;
	public static final int indexQ5 = 6;
	public static final int indexQ6 = 58;
	public static final int indexR = 27;
	public static final int indexR0 = 21;
	public static final int indexR3 = 1;
	public static final int indexR4 = 0;
	public static final int indexR5 = 7;
	public static final int indexR6 = 59;
	public static final int indexS0 = 22;
	public static final int indexS1 = 0;
	public static final int indexS2 = 0;
	public static final int indexS4 = 1;
	public static final int indexS5 = 8;
	public static final int indexS6 = 60;
	public static final int indexT0 = 23;
	public static final int indexT2 = 2;
	public static final int indexT4 = 2;
	public static final int indexT5 = 9;
	public static final int indexT6 = 61;
	public static final int indexU0 = 24;
	public static final int indexU2 = 4;
	public static final int indexU3 = 0;
	public static final int indexU4 = 3;
	public static final int indexU5 = 10;
	public static final int indexU6 = 62;
	public static final int indexV0 = 25;
	public static final int indexV2 = 7;
	public static final int indexV3 = 1;
	public static final int indexV4 = 4;
	public static final int indexV5 = 11;
	public static final int indexV6 = 65;
	/**
	 * Declaration order follows the names, not the values. The unsuffixed constants climb from 10
	 * at indexA to 27 at indexR, then start again at 0 with indexW. A neighbouring name is
	 * therefore no guide to a neighbouring value.
	 */
	public static final int indexW = 0;
	public static final int indexW0 = 26;
	public static final int indexW1 = 0;
	public static final int indexW3 = 2;
	public static final int indexW4 = 5;
	public static final int indexW5 = 12;
	public static final int indexW6 = 66;
	public static final int indexX = 1;
	public static final int indexX0 = 27;
	public static final int indexX1 = 1;
	public static final int indexX2 = 1;
	public static final int indexX3 = 3;
	public static final int indexX4 = 6;
	public static final int indexX5 = 13;
	public static final int indexX6 = 67;
	public static final int indexY = 2;
	public static final int indexY0 = 28;
	public static final int indexY1 = 2;
	public static final int indexY2 = 2;
	public static final int indexY3 = 4;
	public static final int indexY4 = 7;
	public static final int indexY5 = 14;
	public static final int indexY6 = 68;
	public static final int indexZ = 3;
	public static final int indexZ0 = 29;
	public static final int indexZ2 = 3;
	public static final int indexZ4 = 8;
	public static final int indexZ5 = 15;
	public static final int indexZ6 = 69;
	public static final int indexa0 = 4;
	public static final int indexa1 = 30;
	public static final int indexa3 = 4;
	public static final int indexa4 = 0;
	public static final int indexa5 = 9;
	public static final int indexa6 = 16;
	public static final int indexa7 = 70;
	public static final int indexb = 0;
	public static final int indexb0 = 5;
	public static final int indexb1 = 31;
	public static final int indexb3 = 5;
	public static final int indexb4 = 1;
	public static final int indexb6 = 17;
	public static final int indexb7 = 71;
	public static final int indexc = 1;
	public static final int indexc0 = 6;
	public static final int indexc1 = 32;
	public static final int indexc3 = 7;
	public static final int indexc4 = 2;
	public static final int indexc5 = 0;
	public static final int indexc6 = 18;
	public static final int indexc7 = 72;
	public static final int indexd = 2;
	public static final int indexd0 = 7;
	public static final int indexd1 = 33;
	public static final int indexd3 = 8;
	public static final int indexd6 = 19;
	public static final int indexd7 = 73;
	public static final int indexe = 3;
	public static final int indexe0 = 8;
	public static final int indexe1 = 34;
	public static final int indexe3 = 9;
	public static final int indexe6 = 20;
	public static final int indexe7 = 74;
	public static final int indexf = 4;
	public static final int indexf0 = 9;
	public static final int indexf1 = 35;
	public static final int indexf2 = 0;
	public static final int indexf3 = 10;
	public static final int indexf4 = 0;
	public static final int indexf6 = 21;
	public static final int indexg = 5;
	public static final int indexg0 = 10;
	public static final int indexg1 = 36;
	public static final int indexg2 = 1;
	public static final int indexg4 = 1;
	public static final int indexg5 = 0;
	public static final int indexg6 = 22;
	public static final int indexg7 = 0;
	public static final int indexh = 6;
	public static final int indexh0 = 11;
	public static final int indexh1 = 37;
	public static final int indexh2 = 2;
	public static final int indexh3 = 0;
	public static final int indexh4 = 2;
	public static final int indexh5 = 1;
	public static final int indexh6 = 23;
	public static final int indexh7 = 1;
	public static final int indexi = 7;
	public static final int indexi0 = 12;
	public static final int indexi1 = 39;
	public static final int indexi2 = 3;
	public static final int indexi3 = 1;
	public static final int indexi4 = 3;
	public static final int indexi5 = 2;
	public static final int indexi6 = 24;
	public static final int indexi7 = 2;
	public static final int indexj = 8;
	public static final int indexj0 = 13;
	public static final int indexj1 = 40;
	public static final int indexj2 = 4;
	public static final int indexj3 = 2;
	public static final int indexj4 = 4;
	public static final int indexj5 = 3;
	public static final int indexj6 = 25;
	public static final int indexk0 = 14;
	public static final int indexk1 = 41;
	public static final int indexk2 = 5;
	public static final int indexk3 = 3;
	public static final int indexk5 = 4;
	public static final int indexk6 = 26;
	public static final int indexl0 = 15;
	public static final int indexl2 = 6;
	public static final int indexl3 = 4;
	public static final int indexl5 = 5;
	public static final int indexl6 = 27;
	/**
	 * A value of 0 always reads the first entry. Every array below has at least one entry, so a
	 * zero constant stays in bounds with any of them. That covers indexm, indexW, indexK3,
	 * indexK5, indexL2 and the other zeros alike.
	 */
	public static final int indexm = 0;
	public static final int indexm0 = 16;
	public static final int indexm3 = 5;
	public static final int indexm5 = 6;
	public static final int indexm6 = 28;
	public static final int indexn = 1;
	public static final int indexn0 = 17;
	public static final int indexn2 = 0;
	public static final int indexn3 = 6;
	public static final int indexn5 = 7;
	public static final int indexn6 = 29;
	public static final int indexo = 2;
	public static final int indexo0 = 18;
	public static final int indexo1 = 0;
	public static final int indexo2 = 1;
	public static final int indexo3 = 7;
	public static final int indexo5 = 8;
	public static final int indexo6 = 30;
	public static final int indexp0 = 19;
	public static final int indexp1 = 1;
	public static final int indexp2 = 2;
	public static final int indexp3 = 8;
	public static final int indexp4 = 0;
	public static final int indexp5 = 9;
	public static final int indexp6 = 31;
	public static final int indexq = 0;
	public static final int indexq0 = 20;
	public static final int indexq2 = 3;
	public static final int indexq3 = 9;
	public static final int indexq5 = 10;
	public static final int indexq6 = 32;
	public static final int indexr = 1;
	public static final int indexr0 = 21;
	public static final int indexr1 = 0;
	public static final int indexr2 = 4;
	public static final int indexr5 = 11;
	public static final int indexr6 = 33;
	public static final int indexs = 2;
	public static final int indexs0 = 22;
	public static final int indexs1 = 1;
	public static final int indexs2 = 5;
	public static final int indexs5 = 12;
	public static final int indexs6 = 34;
	public static final int indext = 3;
	public static final int indext0 = 24;
	public static final int indext1 = 2;
	public static final int indext2 = 6;
	public static final int indext3 = 0;
	public static final int indext4 = 0;
	public static final int indext5 = 13;
	public static final int indext6 = 35;
	public static final int indexu = 4;
	public static final int indexu2 = 7;
	public static final int indexu3 = 1;
	public static final int indexu5 = 14;
	public static final int indexu6 = 36;
	public static final int indexv = 5;
	public static final int indexv0 = 0;
	public static final int indexv2 = 8;
	public static final int indexv3 = 2;
	public static final int indexv5 = 15;
	public static final int indexv6 = 37;
	public static final int indexw = 6;
	public static final int indexw2 = 9;
	public static final int indexw3 = 3;
	public static final int indexw5 = 16;
	public static final int indexw6 = 38;
	public static final int indexx = 7;
	public static final int indexx0 = 0;
	public static final int indexx2 = 10;
	public static final int indexx3 = 4;
	public static final int indexx4 = 0;
	public static final int indexx5 = 17;
	public static final int indexx6 = 39;
	public static final int indexy = 8;
	public static final int indexy0 = 1;
	public static final int indexy2 = 11;
	public static final int indexy3 = 6;
	public static final int indexy4 = 1;
	public static final int indexy5 = 18;
	public static final int indexy6 = 40;
	public static final int indexz = 9;
	public static final int indexz0 = 3;
	public static final int indexz1 = 0;
	public static final int indexz2 = 12;
	public static final int indexz3 = 7;
	public static final int indexz4 = 2;
	public static final int indexz5 = 19;
	public static final int indexz6 = 41;

	/**
	 * The ids arrays are built once, when the class is first initialized. A position in an array
	 * is what an index constant refers to. Inserting or removing an entry therefore moves every
	 * later entry down or up by one, and any constant aimed past that point would then read a
	 * different value. In idsa the nine entries rise in value from first to last, so the valid
	 * positions are 0 to 8.
	 */
	public static final int[] idsa = new int[]
		{
			16842964, 16843919, 16844096, 2130969112, 2130969142, 2130969452, 2130969453, 2130969454,
			2130969876,
	};
	/**
	 * idsk has four entries, so only positions 0 to 3 are valid. Pairing it with a constant such
	 * as indexA, which is 10, throws instead of returning a value.
	 */
	public static final int[] idsk = new int[]
		{
			2130969867, 2130969868, 2130969872, 2130969873,
	};
	public static final int[] idsl = new int[]
		{
			2130969448, 2130969449, 2130969450,
	};
	/**
	 * idsp has 28 entries, so positions 0 to 27 are valid. Position 19 holds 2130969290, the first
	 * entry after the long run that starts near 2130968651.
	 */
	public static final int[] idsp = new int[]
		{
			2130968651, 2130968663, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678,
			2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687,
			2130968688, 2130968689, 2130968690, 2130969290, 2130969291, 2130969376, 2130969578, 2130969582,
			2130969664, 2130969666, 2130970133, 2130970134,
	};
	public static final int[] idsS = new int[]
		{
			16843065, 2130969274, 2130969314, 2130969318, 2130969323, 2130969592, 2130969807, 2130969809,
			2130970077, 2130970080, 2130970097, 2130970143, 2130970149, 2130970151, 2130970152, 2130970153,
	};
	public static final int[] idsT = new int[]
		{
			2130968616, 2130968671, 2130969112, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
			2130969181, 2130969182, 2130969279, 2130969588, 2130969657, 2130969678, 2130969680, 2130969681,
			2130969748,
	};
	/**
	 * The same id can sit at a different position in each array. 2130969783 is at position 3 here,
	 * at 22 in idsV, at 4 in idsK2, at 5 in idsR2 and at 0 in idsM3. A constant chosen for one
	 * array cannot be reused for another just because both hold the same id.
	 */
	public static final int[] idsU = new int[]
		{
			16843072, 2130968934, 2130969339, 2130969783, 2130969794,
	};
	/**
	 * idsV holds 25 entries. Counting eight per row, 2130969783 lands at position 22 and
	 * 2130969794 at 23, and the last entry, 2130969806, sits at 24.
	 */
	public static final int[] idsV = new int[]
		{
			16843039, 16843040, 16843840, 2130968671, 2130968697, 2130968698, 2130968699, 2130968700,
			2130968701, 2130968702, 2130968704, 2130968705, 2130968706, 2130968707, 2130969250, 2130969506,
			2130969507, 2130969508, 2130969678, 2130969680, 2130969681, 2130969685, 2130969783, 2130969794,
			2130969806,
	};
	/**
	 * The eleven entries here are consecutive, each one larger than the one before. The value at
	 * position i is therefore 2130968757 plus i: position 4 gives 2130968761 and position 10 gives
	 * 2130968767.
	 */
	public static final int[] idsu0 = new int[]
		{
			2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764,
			2130968765, 2130968766, 2130968767,
	};
	/**
	 * idsw0 has 42 entries: nine on the first row, eight on each of the next four and one on the
	 * last. Its valid positions run from 0 to 41.
	 */
	public static final int[] idsw0 = new int[]
		{
			16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968777, 2130968778,
			2130968782, 2130968783, 2130968786, 2130968787, 2130968788, 2130968790, 2130968791, 2130968792,
			2130968793, 2130968794, 2130968795, 2130968796, 2130968801, 2130968802, 2130968803, 2130968805,
			2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130969130,
			2130969276, 2130969294, 2130969299, 2130969752, 2130969783, 2130969794, 2130969812, 2130969996,
			2130970011,
	};
	public static final int[] idsl1 = new int[]
		{
			2130968776, 2130968797, 2130968798, 2130968799, 2130969780, 2130969837, 2130969838,
	};
	public static final int[] idsm1 = new int[]
		{
			2130969313, 2130969316, 2130969319, 2130969321, 2130969322,
	};
	public static final int[] idsn1 = new int[]
		{
			2130968841, 2130968844,
	};
	public static final int[] idsq1 = new int[]
		{
			2130968842, 2130969550, 2130969781,
	};
	/**
	 * idsu1 holds 33 entries, so the largest valid position is 32, which reads 2130970064.
	 */
	public static final int[] idsu1 = new int[]
		{
			2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968975, 2130969153,
			2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
			2130969162, 2130969163, 2130969175, 2130969244, 2130969581, 2130969768, 2130969770, 2130969877,
			2130969888, 2130969890, 2130970046, 2130970048, 2130970049, 2130970056, 2130970057, 2130970060,
			2130970064,
	};
	public static final int[] idsv1 = new int[]
		{
			2130969386, 2130969387,
	};
	public static final int[] idsw1 = new int[]
		{
			2130968671, 2130969678, 2130969685,
	};
	public static final int[] idsx1 = new int[]
		{
			2130968856, 2130969112, 2130969165, 2130969166, 2130969276, 2130969812, 2130969816,
	};
	public static final int[] idsy1 = new int[]
		{
			2130968695, 2130968696,
	};
	public static final int[] idsB1 = new int[]
		{
			16842766, 2130968671, 2130968672, 2130968711, 2130969112, 2130969130, 2130969183, 2130969184,
			2130969276, 2130969292, 2130969580, 2130969725, 2130969752, 2130969783, 2130969794, 2130969812,
			2130970129,
	};
	/**
	 * idsR1 has a single entry, so 0 is its only valid position. The same holds for idso4, idsr4,
	 * idss4, idsb5, idsd5 and idsH5.
	 */
	public static final int[] idsR1 = new int[]
		{
			2130968695,
	};
	/**
	 * The last four entries of idsT1 are the first four of idsZ1, shifted by one place. 2130969506
	 * is at position 2 here but at 1 in idsZ1, so an index for one of these arrays is off by one
	 * for the other.
	 */
	public static final int[] idsT1 = new int[]
		{
			2130968671, 2130969504, 2130969506, 2130969507, 2130969508,
	};
	public static final int[] idsU1 = new int[]
		{
			2130969287, 2130969457,
	};
	public static final int[] idsV1 = new int[]
		{
			16843017, 16843264, 2130969246,
	};
	public static final int[] idsZ1 = new int[]
		{
			2130969504, 2130969506, 2130969507, 2130969508, 2130969678, 2130969680, 2130969681, 2130969683,
			2130969685,
	};
	public static final int[] idsa2 = new int[]
		{
			2130969312, 2130969320, 2130970093, 2130970095, 2130970096,
	};
	public static final int[] idsb2 = new int[]
		{
			2130968942, 2130968943, 2130968958, 2130969318, 2130969322,
	};
	public static final int[] idsc2 = new int[]
		{
			2130968664, 2130968665, 2130968666, 2130968667, 2130968671,
	};
	public static final int[] idsd2 = new int[]
		{
			2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524,
	};
	public static final int[] idse2 = new int[]
		{
			16843296, 16843916, 2130969104, 2130969832, 2130969833, 2130969834, 2130969835,
	};
	/**
	 * idsm2 holds 24 entries: nine, then eight, then seven across its rows. Valid positions run
	 * from 0 to 23.
	 */
	public static final int[] idsm2 = new int[]
		{
			16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968671, 2130968672,
			2130968985, 2130969112, 2130969293, 2130969295, 2130969297, 2130969298, 2130969300, 2130969301,
			2130969674, 2130969752, 2130969783, 2130969794, 2130969879, 2130969880, 2130970063,
	};
	/**
	 * idsK2 and idsR2 share their first two entries and hold 2130969326 at position 3. After that
	 * they part: 2130969783 is at position 4 in idsK2 but at 5 in idsR2, because idsR2 puts
	 * 2130969780 first.
	 */
	public static final int[] idsK2 = new int[]
		{
			16842766, 16843027, 2130968744, 2130969326, 2130969783, 2130969794,
	};
	public static final int[] idsR2 = new int[]
		{
			16842766, 16843027, 2130968775, 2130969326, 2130969780, 2130969783, 2130969794, 2130969838,
	};
	public static final int[] idsW2 = new int[]
		{
			16843277, 2130968671, 2130969059, 2130969060, 2130969061, 2130969062, 2130969663, 2130969735,
			2130970165, 2130970166, 2130970167,
	};
	public static final int[] idsg3 = new int[]
		{
			16843191, 16843192, 16843193, 16843194, 2130969336, 2130969350, 2130969351, 2130969358,
			2130969359, 2130969364,
	};
	public static final int[] idsr3 = new int[]
		{
			16843237, 2130968752, 2130968777, 2130968779, 2130968780, 2130968781, 2130968782, 2130969752,
			2130969783, 2130969794, 2130969869, 2130969879, 2130969880,
	};
	/**
	 * 2130970131 is the last of the eleven entries here, at position 10. It is also at position 1
	 * in idsJ3 and the only entry of idsd5, so each of these three arrays needs its own index to
	 * reach it. idsJ3's other entry, 2130968747, is at position 5 here.
	 */
	public static final int[] idss3 = new int[]
		{
			16843015, 2130968736, 2130968738, 2130968740, 2130968741, 2130968747, 2130968768, 2130968784,
			2130969131, 2130969138, 2130970131,
	};
	public static final int[] idsD3 = new int[]
		{
			2130969870, 2130969871,
	};
	public static final int[] idsE3 = new int[]
		{
			2130969078, 2130969080, 2130969081, 2130969083, 2130969378,
	};
	public static final int[] idsJ3 = new int[]
		{
			2130968747, 2130970131,
	};
	/**
	 * This two-entry pair also appears side by side in many larger arrays. It sits at positions 3
	 * and 4 in idsU, 4 and 5 in idsK2, and 22 and 23 in idsV.
	 */
	public static final int[] idsM3 = new int[]
		{
			2130969783, 2130969794,
	};
	public static final int[] idsP3 = new int[]
		{
			2130969058, 2130969878,
	};
	public static final int[] idsS3 = new int[]
		{
			2130970021, 2130970022, 2130970023, 2130970024, 2130970082, 2130970083, 2130970084,
	};
	public static final int[] idsT3 = new int[]
		{
			16843958, 16844144, 16844159, 2130969242, 2130969456,
	};
	public static final int[] idsZ3 = new int[]
		{
			16842804, 16844159, 2130969456,
	};
	public static final int[] idsd4 = new int[]
		{
			2130968671, 2130968843, 2130969367,
	};
	public static final int[] idse4 = new int[]
		{
			2130969476, 2130969478, 2130969657, 2130969889, 2130970047,
	};
	public static final int[] idsk4 = new int[]
		{
			16843093, 16843097, 16843173, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
			2130969150, 2130969164, 2130969505, 2130969783,
	};
	public static final int[] idsl4 = new int[]
		{
			2130968614, 2130968671, 2130969112, 2130969288, 2130969289, 2130969296, 2130969334, 2130969335,
			2130969337, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969361,
			2130969362, 2130969363, 2130969364, 2130969371, 2130969372, 2130969375, 2130969585, 2130969587,
	};
	public static final int[] idsm4 = new int[]
		{
			2130968855, 2130968967, 2130969142, 2130969149, 2130969151, 2130969152, 2130969267, 2130969268,
			2130969345, 2130969357, 2130969589, 2130969678, 2130969683, 2130969685, 2130969771, 2130969783,
			2130969794, 2130969886,
	};
	/**
	 * idsn4 holds 38 entries, so valid positions run from 0 to 37. Any constant of 38 or more
	 * fails against it.
	 */
	public static final int[] idsn4 = new int[]
		{
			16842931, 16842964, 16842973, 16843039, 2130968714, 2130969080, 2130969081, 2130969102,
			2130969112, 2130969127, 2130969267, 2130969335, 2130969338, 2130969341, 2130969342, 2130969343,
			2130969344, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355,
			2130969356, 2130969360, 2130969362, 2130969364, 2130969365, 2130969587, 2130969783, 2130969794,
			2130969864, 2130969882, 2130969883, 2130969884, 2130969885, 2130970072,
	};
	public static final int[] idso4 = new int[]
		{
			2130969550,
	};
	public static final int[] idsq4 = new int[]
		{
			2130969593, 2130970132,
	};
	public static final int[] idsr4 = new int[]
		{
			2130969327,
	};
	public static final int[] idss4 = new int[]
		{
			2130968703,
	};
	public static final int[] idsu4 = new int[]
		{
			16842804, 16843039, 16843087, 16843088, 2130968671, 2130969066, 2130969068, 2130969112,
			2130969245, 2130969277, 2130969452, 2130969453, 2130969657, 2130969879, 2130969880, 2130969993,
			2130970045,
	};
	/**
	 * idsv4 has 29 entries: nine, eight, eight and four across its rows. The largest valid
	 * position is 28, which holds 2130970141.
	 */
	public static final int[] idsv4 = new int[]
		{
			16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968627, 2130968628,
			2130968654, 2130968661, 2130968671, 2130968845, 2130968933, 2130969067, 2130969251, 2130969267,
			2130969277, 2130969302, 2130969379, 2130969731, 2130969732, 2130969772, 2130969773, 2130969774,
			2130969887, 2130969897, 2130970130, 2130970141,
	};
	public static final int[] idsw4 = new int[]
		{
			2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968986, 2130968987, 2130968988,
			2130968989, 2130968990,
	};
	public static final int[] idsH4 = new int[]
		{
			2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130969783,
			2130969794, 2130969879, 2130969880,
	};
	public static final int[] idsI4 = new int[]
		{
			16843039, 16843040, 16843840, 2130968671, 2130968697, 2130968979, 2130969783, 2130969794,
	};
	/**
	 * idsO4 holds 41 entries, one fewer than idsw0. Its valid positions end at 40, which reads
	 * 2130970096.
	 */
	public static final int[] idsO4 = new int[]
		{
			16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968769, 2130969264, 2130969265,
			2130969370, 2130969373, 2130969594, 2130970018, 2130970019, 2130970020, 2130970025, 2130970026,
			2130970027, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970039, 2130970040,
			2130970041, 2130970042, 2130970077, 2130970078, 2130970079, 2130970081, 2130970085, 2130970086,
			2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970092, 2130970094, 2130970096,
	};
	public static final int[] idsP4 = new int[]
		{
			2130969841, 2130969842, 2130969843,
	};
	public static final int[] idsQ4 = new int[]
		{
			16843039, 2130968612, 2130968630, 2130968668, 2130968671, 2130968672, 2130969112, 2130969576,
			2130969783, 2130969794,
	};
	public static final int[] idsb5 = new int[]
		{
			2130970154,
	};
	public static final int[] idsd5 = new int[]
		{
			2130970131,
	};
	public static final int[] idse5 = new int[]
		{
			16842754, 16842994, 16843087,
	};
	public static final int[] idsf5 = new int[]
		{
			2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969908, 2130969909,
			2130969910, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917,
			2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969925, 2130969926,
			2130969928, 2130969929, 2130969930,
	};
	public static final int[] idsH5 = new int[]
		{
			2130970001,
	};
	/**
	 * idsJ5 is the longest array, with 75 entries: nine on the first row, eight on each of the
	 * next eight and two on the last. Position 74 reads 2130969896, and 75 would throw. Its
	 * entries rise in value from start to end, as in the other arrays checked, so an insertion
	 * lands mid-array and shifts every position after it.
	 */
	public static final int[] idsJ5 = new int[]
		{
			16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968719, 2130968720,
			2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728,
			2130968729, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969045,
			2130969046, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
			2130969126, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969139,
			2130969140, 2130969148, 2130969270, 2130969271, 2130969272, 2130969273, 2130969280, 2130969281,
			2130969282, 2130969283, 2130969284, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693,
			2130969712, 2130969713, 2130969714, 2130969721, 2130969722, 2130969723, 2130969783, 2130969794,
			2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969894,
			2130969895, 2130969896,
	};
	/**
	 * idsf7 has three entries, so positions 0 to 2 are valid. Its first entry, 16842804, is also
	 * the first entry of idsw0, idsu4, idsv4, idsZ3 and idsj7.
	 */
	public static final int[] idsf7 = new int[]
		{
			16842804, 2130969128, 2130969129,
	};
	/**
	 * idsj7 holds nine entries, so positions 0 to 8 are valid. 2130968671 sits at position 7,
	 * while the same id is at position 3 in idsV and at 0 in idsT1.
	 */
	public static final int[] idsj7 = new int[]
		{
			16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671, 2130969811,
	};

}
