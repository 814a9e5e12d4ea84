package app.model;

/**
 * This is a plain holder of eleven untyped strings. What each slot means depends entirely on the
 * caller.
 */
public class GenericRecord {
	/**
	 * valueA has a setter but no getter. Read it through the public field.
	 */
	public String valueA;
	public String valueB;
	public String valueC;
	public String valueD;
	public String valueE;
	public String valueF;
	public String valueG;
	public String valueH;
	public String valueI;
	public String valueJ;
	public String valueK;

	/**
	 * @return the valueI
	 */
	public String getValueI() {
		return valueI;
	}

	/**
	 * @return the valueD
	 */
	public String getValueD() {
		return valueD;
	}

	/**
	 * @return the valueG
	 */
	public String getValueG() {
		return valueG;
	}

	/**
	 * @return the valueJ
	 */
	public String getValueJ() {
		return valueJ;
	}

	/**
	 * @return the valueH
	 */
	public String getValueH() {
		return valueH;
	}

	/**
	 * @return the valueF
	 */
	public String getValueF() {
		return valueF;
	}

	/**
	 * @return the valueE
	 */
	public String getValueE() {
		return valueE;
	}

	/**
	 * @return the valueC
	 */
	public String getValueC() {
		return valueC;
	}

	/**
	 * @return the valueB
	 */
	public String getValueB() {
		return valueB;
	}

	/**
	 * @param valueI
	 *            the valueI to set
	 */
	public void setValueI(String valueI) {
		this.valueI = valueI;
	}

	/**
	 * @param valueD
	 *            the valueD to set
	 */
	public void setValueD(String valueD) {
		this.valueD = valueD;
	}

	/**
	 * @param valueG
	 *            the valueG to set
	 */
	public void setValueG(String valueG) {
		this.valueG = valueG;
	}

	/**
	 * @param valueJ
	 *            the valueJ to set
	 */
	public void setValueJ(String valueJ) {
		this.valueJ = valueJ;
	}

	/**
	 * @param valueH
	 *            the valueH to set
	 */
	public void setValueH(String valueH) {
		this.valueH = valueH;
	}

	/**
	 * @param valueA
	 *            the valueA to set
	 */
	public void setValueA(String valueA) {
		this.valueA = valueA;
	}

	/**
	 * @param valueF
	 *            the valueF to set
	 */
	public void setValueF(String valueF) {
		this.valueF = valueF;
	}

	/**
	 * @param valueE
	 *            the valueE to set
	 */
	public void setValueE(String valueE) {
		this.valueE = valueE;
	}

	/**
	 * @param valueC
	 *            the valueC to set
	 */
	public void setValueC(String valueC) {
		this.valueC = valueC;
	}

	/**
	 * @param valueB
	 *            the valueB to set
	 */
	public void setValueB(String valueB) {
		this.valueB = valueB;
	}

	/**
	 * @return the valueK
	 */
	public String getValueK() {
		return valueK;
	}

	/**
	 * @param valueK the valueK to set
	 */
	public void setValueK(String valueK) {
		this.valueK = valueK;
	}
}
