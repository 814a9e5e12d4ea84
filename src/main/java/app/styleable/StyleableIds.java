/*
 * Holds sixteen static final arrays of integer resource ids, each filled once in the static block
 * when the class is first loaded. The arrays range from one entry to thirty-two, and several are
 * consecutive runs, such as attrSetE, which counts up from 2130968997 to 2130969010, fourteen ids.
 */
package app.styleable;

/**
 * Attribute id arrays of the styleable resources.
 */
public abstract class StyleableIds
{
  /**
   * Two entries; like every field here, it is assigned only in the static block below.
   */
  public static final int[] avLoadingIndicatorViewAttrs;
  public static final int[] attrSetB;
  public static final int[] attrSetC;
  public static final int[] attrSetD;
  public static final int[] attrSetE;
  public static final int[] attrSetF;
  public static final int[] attrSetG;
  public static final int[] attrSetH;
  public static final int[] attrSetI;
  public static final int[] attrSetJ;
  public static final int[] attrSetK;
  /**
   * Holds a single id, as do attrSetG, attrSetH and attrSetI.
   */
  public static final int[] robotoTextViewAttrs;
  public static final int[] attrSetM;
  public static final int[] attrSetN;
  /**
   * Twenty-three entries: the first twenty-one lie in a lower numeric range than any other array's
   * ids, and the last two lie in the same range as the rest.
   */
  public static final int[] androidAttrs;
  public static final int[] attrSetP;
  
  /**
   * The final modifier fixes only each array reference; elements stay writable, and a write would
   * be seen by every reader of the field.
   */
  static
  {
    avLoadingIndicatorViewAttrs = new int[] { 2130969317, 2130969324 };
    attrSetB = new int[] {2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640,
      2130968641, 2130968642, 2130968643, 2130968644,
      2130968645, 2130968646, 2130968647 };
    attrSetC = new int[] { 2130968626, 2130969063, 2130969065, 2130969117, 2130969275, 2130969322,
      2130969328, 2130969479, 2130969779, 2130970127 };
    attrSetD = new int[] { 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814
      , 2130968815, 2130968816 };
    attrSetE = new int[] { 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002
      , 2130969003, 2130969004, 2130969005, 2130969006
      , 2130969007, 2130969008, 2130969009, 2130969010 };
    // The largest array, thirty-two consecutive ids from 2130969011 to 2130969042.
    attrSetF = new int[] { 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016
      , 2130969017, 2130969018, 2130969019, 2130969020
      , 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026
      , 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032
      , 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038
      , 2130969039, 2130969040, 2130969041, 2130969042 };
    attrSetG = new int[] { 2130969229 };
    attrSetH = new int[] { 2130969240 };
    attrSetI = new int[] { 2130969241 };
    attrSetJ = new int[] { 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755
      , 2130969756, 2130969757, 2130969758, 2130969759 , 2130969760 };
    attrSetK = new int[] { 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514
      , 2130969515, 2130969516, 2130969517, 2130969518 };
    robotoTextViewAttrs = new int[] { 2130970110 };
    attrSetM = new int[] { 2130969248, 2130969710, 2130969711, 2130969761, 2130970062 };
    attrSetN = new int[] { 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822
      , 2130969823, 2130969824, 2130969825, 2130969826
      , 2130969827, 2130969828, 2130969829 };
    androidAttrs = new int[] { 16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842974,
      16842976, 16842987, 16843003, 16843004, 16843006
      , 16843008, 16843009, 16843049, 16843050, 16843051, 16843302
      , 16843457, 16843573, 16843685, 2130969266, 2130969329 };
    // Three ids that are not consecutive, unlike the runs in attrSetB or attrSetF.
    attrSetP = new int[] { 2130968634, 2130968807, 2130969087 };
  }
}
