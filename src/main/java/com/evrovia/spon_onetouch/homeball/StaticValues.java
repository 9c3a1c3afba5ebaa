/*
 * Holds, in a single enum instance, the fixed data for a ball built from 32 numbered cells: which
 * cells border each other, the shape string and starting colour of each cell, three sets of
 * per-cell positions, a per-cell alpha object, and width tables keyed by teaser type. Cell IDs 1
 * to 32 index the arrays directly, with slot 0 as filler, and getConnectedTo maps an ID to its
 * neighbour list. Every getter returns the internal array or object itself, so a change made by
 * one caller is seen by all others through INSTANCE. The only setters here act on the three alpha
 * defaults and on the AlphaValues objects. logHeap is a static helper that writes memory figures
 * to the debug log.
 */
package com.evrovia.spon_onetouch.homeball;

import android.os.Debug;
import android.util.Log;

import com.evrovia.spon_onetouch.homeball.math.Vector3;

import java.text.DecimalFormat;
import java.util.HashMap;

import min3d.vos.Number3d;

/**
 * 
 * singleton mit Parametern für die Kugelform und Environment
 *
 */
public enum StaticValues {

	/**
	 * The single constant. Enum construction has the JVM create it once, and every table below is
	 * initialised along with it.
	 */
	INSTANCE;

	/**
	 * Lists each index from 0 to 32 exactly once. Walking it therefore visits every slot of the
	 * 33-entry per-cell arrays, in this order: 0 first, then 25, 26 and 24.
	 */
	private final int[] textureLoadOrder = { 0, 25, 26, 24, 15, 32, 16, 31,
			27, 18, 8, 30, 6, 1, 4, 12, 14, 2, 7, 13, 5, 9, 10, 11, 19, 21, 22,
			23, 28, 29, 17, 20, 3 };

	/**
	 * Neighbour list of cell 1, reached through getConnectedTo(1). All lists hold cell IDs from 1
	 * to 32. Cells marked fuenfeck_spitzeoben or fuenfeck_spitzeunten in wabeShape (3, 5, 7, 9,
	 * 12, 15, 17, 20, 23, 27, 29, 32) have five entries. Cells 4, 6, 21, 25 and 31 have eight, and
	 * the rest have six.
	 */
	private final int[] connectedTo1 = { 2, 3, 4, 5, 6, 7 };
	private final int[] connectedTo2 = { 8, 9, 10, 3, 1, 7 };
	private final int[] connectedTo3 = { 1, 2, 10, 11, 4 };
	private final int[] connectedTo4 = { 3, 11, 12, 13, 5, 1, 2, 10 };
	private final int[] connectedTo5 = { 1, 4, 13, 14, 6 };
	private final int[] connectedTo6 = { 7, 1, 5, 14, 15, 16, 8, 2 };
	private final int[] connectedTo7 = { 8, 2, 1, 6, 16 };
	private final int[] connectedTo8 = { 9, 2, 7, 16, 17, 18 };
	private final int[] connectedTo9 = { 2, 10, 19, 18, 8 };
	private final int[] connectedTo10 = { 9, 19, 20, 11, 3, 2 };
	private final int[] connectedTo11 = { 10, 20, 21, 12, 4, 3 };
	private final int[] connectedTo12 = { 11, 21, 22, 13, 4 };
	private final int[] connectedTo13 = { 4, 12, 22, 23, 14, 5 };
	private final int[] connectedTo14 = { 6, 5, 13, 23, 24, 15 };
	private final int[] connectedTo15 = { 16, 6, 14, 24, 25 };
	private final int[] connectedTo16 = { 8, 7, 6, 15, 25, 17 };
	private final int[] connectedTo17 = { 18, 8, 16, 25, 26 };
	private final int[] connectedTo18 = { 9, 8, 17, 26, 27, 19 };
	private final int[] connectedTo19 = { 9, 18, 27, 28, 20, 10 };
	private final int[] connectedTo20 = { 10, 19, 28, 21, 11 };
	private final int[] connectedTo21 = { 20, 28, 29, 22, 12, 11, 10, 19 };
	private final int[] connectedTo22 = { 21, 29, 30, 23, 13, 12 };
	private final int[] connectedTo23 = { 22, 30, 24, 14, 13 };
	private final int[] connectedTo24 = { 25, 15, 14, 23, 30, 32 };
	private final int[] connectedTo25 = { 17, 16, 15, 24, 32, 26, 18, 8 };
	private final int[] connectedTo26 = { 18, 17, 25, 32, 31, 27 };
	private final int[] connectedTo27 = { 19, 18, 26, 31, 28 };
	private final int[] connectedTo28 = { 19, 27, 31, 29, 21, 20 };
	private final int[] connectedTo29 = { 28, 31, 30, 22, 21 };
	private final int[] connectedTo30 = { 31, 32, 24, 23, 22, 29 };
	private final int[] connectedTo31 = { 27, 26, 32, 30, 29, 28, 19, 18 };
	private final int[] connectedTo32 = { 26, 25, 24, 30, 31 };

	/**
	 * Shape string per cell ID, with "null" at index 0. Twelve entries are fuenfeck variants and
	 * twenty are sechseck. Each value is built with new String, so the entries are distinct
	 * objects: compare them with equals, because == against a literal such as "sechseck" is false.
	 */
	private final String[] wabeShape = { new String("null"),
			new String("sechseck"), new String("sechseck"),
			new String("fuenfeck_spitzeoben"), new String("sechseck"),
			new String("fuenfeck_spitzeunten"), new String("sechseck"),
			new String("fuenfeck_spitzeoben"), new String("sechseck"),
			new String("fuenfeck_spitzeoben"), new String("sechseck"),
			new String("sechseck"), new String("fuenfeck_spitzeunten"),
			new String("sechseck"), new String("sechseck"),
			new String("fuenfeck_spitzeunten"), new String("sechseck"),
			new String("fuenfeck_spitzeoben"), new String("sechseck"),
			new String("sechseck"), new String("fuenfeck_spitzeoben"),
			new String("sechseck"), new String("sechseck"),
			new String("fuenfeck_spitzeunten"), new String("sechseck"),
			new String("sechseck"), new String("sechseck"),
			new String("fuenfeck_spitzeoben"), new String("sechseck"),
			new String("fuenfeck_spitzeunten"), new String("sechseck"),
			new String("sechseck"), new String("fuenfeck_spitzeunten") };
	/**
	 * liefert je Teaser-Typ ein int[] mit den Breiten der nächsten Waben
	 */
	private final HashMap<String, int[]> teaserWidthValues = new HashMap<String, int[]>() {
		{
			// The map is an anonymous HashMap subclass whose instance initializer fills it, so all
			// nine keys exist once the enum is built. Each noHead list is the previous one with
			// its first value dropped: noHead1 starts 3, 2, 1, 0, noHead2 starts 2, 1, 0 and
			// noHead3 starts 1, 0. All three end with 1, 2, 3, 5, 7.
			final int[] noHead1Widths = { 3, 2, 1, 0, 1, 2, 3, 5, 7 };
			put("noHead1", noHead1Widths);
			final int[] noHead2Widths = { 2, 1, 0, 1, 2, 3, 5, 7 };
			put("noHead2", noHead2Widths);
			final int[] noHead3Widths = { 1, 0, 1, 2, 3, 5, 7 };
			put("noHead3", noHead3Widths);

			// Head1 and Head2 repeat the values of noHead2 and noHead3. Head3 contains no 0 and
			// starts 1, 1. Keys are case-sensitive, so "head1" finds nothing.
			final int[] head1Widths = { 2, 1, 0, 1, 2, 3, 5, 7 };
			put("Head1", head1Widths);
			final int[] head2Widths = { 1, 0, 1, 2, 3, 5, 7 };
			put("Head2", head2Widths);
			final int[] head3Widths = { 1, 1, 2, 3, 5, 7 };
			put("Head3", head3Widths);

			// Main1 to Main3 hold the same values as Head1 to Head3, but in separate arrays, so
			// changing one does not affect the other.
			final int[] main1Widths = { 2, 1, 0, 1, 2, 3, 5, 7 };
			put("Main1", main1Widths);
			final int[] main2Widths = { 1, 0, 1, 2, 3, 5, 7 };
			put("Main2", main2Widths);
			final int[] main3Widths = { 1, 1, 2, 3, 5, 7 };
			put("Main3", main3Widths);
		}
	};

	/**
	 * Starting colour per cell ID, either "white" or "black", with a filler "white" at index 0.
	 * Cells 2, 3, 5, 9, 12, 15, 17, 20, 23, 27, 29 and 32 start black; all other cells start
	 * white.
	 */
	private final String[] initialLayout = { new String("white"),
			new String("white"), new String("black"), new String("black"),
			new String("white"), new String("black"), new String("white"),
			new String("white"), new String("white"), new String("black"),
			new String("white"), new String("white"), new String("black"),
			new String("white"), new String("white"), new String("black"),
			new String("white"), new String("black"), new String("white"),
			new String("white"), new String("black"), new String("white"),
			new String("white"), new String("black"), new String("white"),
			new String("white"), new String("white"), new String("black"),
			new String("white"), new String("black"), new String("white"),
			new String("white"), new String("black") };

	/**
	 * Vector per cell ID, with a filler vector at slot 0 far from the others. Cells 1, 9 and 22
	 * all lie about 93 units from the origin. For cell 1: 86.3² + 16.8² + 30.3² ≈ 7451 + 282 + 916
	 * ≈ 8649, whose square root is 93.
	 */
	private final Vector3[] pieceVectorPosition = {
			new Vector3(999, 0, 0),
			new Vector3(86.31849670410156, 16.78530502319336,
					-30.271625518798828),
			new Vector3(54.28095245361328, 72.98714447021484,
					-19.376644134521484),
			new Vector3(47.056312561035156, 43.30699920654297,
					-67.52190399169922),
			new Vector3(51.332950592041016, -18.391721725463867,
					-75.33706665039062),
			new Vector3(76.77691650390625, -45.261566162109375,
					-26.56494140625),
			new Vector3(87.25462341308594, -18.15985107421875,
					26.567853927612305),
			new Vector3(79.15441131591797, 42.44112014770508,
					24.13152313232422),
			new Vector3(34.998565673828125, 72.4266357421875,
					46.674217224121094),
			new Vector3(5.169279098510742, 92.60002136230469,
					6.8930583000183105),
			new Vector3(-1.6661231517791748, 72.98545837402344,
					-57.613765716552734),
			new Vector3(-3.5244739055633545, 16.694494247436523,
					-91.42139434814453),
			new Vector3(-3.299098491668701, -46.805904388427734,
					-80.29522705078125),
			new Vector3(31.229833602905273, -75.47950744628906,
					-44.45832061767578),
			new Vector3(52.748069763183594, -74.9742660522461,
					15.668477058410645),
			new Vector3(49.8422737121582, -44.976341247558594,
					64.35741424560547),
			new Vector3(55.902191162109375, 15.878087997436523,
					72.60738372802734),
			new Vector3(2.0738136768341064, 42.14677429199219,
					82.87550354003906),
			new Vector3(-33.65015411376953, 71.80188751220703, 48.59172821044922),
			new Vector3(-55.95228576660156, 72.53585815429688,
					-16.027828216552734),
			new Vector3(-50.64469528198242, 42.62874984741211,
					-65.32154846191406),
			new Vector3(-55.53477478027344, -19.825687408447266,
					-71.91543579101562),
			new Vector3(-33.04366683959961, -75.28366088867188,
					-43.46822738647461),
			new Vector3(2.4578397274017334, -92.91484069824219,
					-3.1291072368621826),
			new Vector3(1.8765923976898193, -75.36597442626953,
					54.45592498779297),
			new Vector3(2.656639575958252, -19.093997955322266,
					90.98001098632812),
			new Vector3(-51.60511779785156, 16.24045753479004,
					75.64495849609375),
			new Vector3(-78.10906219482422, 41.839115142822266,
					28.23939323425293),
			new Vector3(-88.07655334472656, 16.16950225830078,
					-25.101123809814453),
			new Vector3(-77.10918426513672, -46.85552215576172,
					-22.532896041870117),
			new Vector3(-51.02571105957031, -75.55963134765625,
					18.333559036254883),
			new Vector3(-85.47760009765625, -19.169626235961914,
					31.22667121887207),
			new Vector3(-45.00660705566406, -46.35771179199219, 66.89072), };

	/**
	 * One AlphaValues object per cell ID, 33 in all, so valid IDs run from 0 to 32. These are the
	 * mutable alpha states read by getAlphaForID and getAlphaClassForID and changed by
	 * setAlphaLive.
	 */
	private final AlphaValues[] alphavalues = { new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), new AlphaValues(),
			new AlphaValues(), new AlphaValues(), };

	/**
	 * Four floats per cell, with filler entries at index 0 and index 33. This array therefore has
	 * 34 slots, while most per-cell arrays have 33. In the real entries the last three floats form
	 * a vector of length close to 1. For cell 1: 0.059² + 0.995² + 0.082² ≈ 0.0035 + 0.9897 +
	 * 0.0068 ≈ 1.000.
	 */
	private final PiecePosition[] piecePositions = {
			new PiecePosition(9999, 0, 0, 0),
			new PiecePosition(108.95759f, 0.059109747f, -0.99484533f,
					-0.08239386f),
			new PiecePosition(117.85558f, 0.30088875f, -0.85316515f,
					-0.42611638f),
			new PiecePosition(212.1727f, -0.06662765f, 0.97220206f,
					0.22446352f),
			new PiecePosition(213.89706f, 0.02222346f, 0.9971089f,
					-0.07266397f),
			new PiecePosition(112.468956f, -0.16209686f, -0.95897955f,
					0.23255719f),
			new PiecePosition(74.730064f, -0.09630437f, -0.9926708f,
					0.07300815f),
			new PiecePosition(78.08848f, 0.29952872f, -0.92711365f,
					-0.22526163f),
			new PiecePosition(63.898552f, 0.8037389f, -0.5318901f, -0.26663962f),
			new PiecePosition(93.00326f, 0.8882793f, -0.33528683f, -0.3139149f),
			new PiecePosition(177.069f, 0.012502307f, 0.89732116f,
					0.44120112f),
			new PiecePosition(177.41438f, 0.00239505f, 0.99433523f, 0.10626236f),
			new PiecePosition(177.7155f, -0.005252061f, 0.9665033f, -0.25660047f),
			new PiecePosition(211.09666f, 0.13767593f, 0.88786644f, -0.43901995f),
			new PiecePosition(90.63297f, -0.50989145f, -0.7645788f, 0.394246f),
			new PiecePosition(48.392094f, -0.57772774f, -0.7900378f, 0.20511186f),
			new PiecePosition(39.914570f, 0.30522114f, -0.9464846f,
					-0.10491397f),
			new PiecePosition(28.078028f, 0.99403054f, -0.105879694f,
					-0.026320087f),
			new PiecePosition(61.293877f, 0.8326061f, 0.49670005f, 0.24506369f),
			new PiecePosition(114.31341f, 0.33172905f, 0.83902806f, 0.43126294f),
			new PiecePosition(142.92503f, 0.081282355f, 0.96861726f,
					0.23489112f),
			new PiecePosition(141.90384f, -0.0282342f, 0.9962731f,
					-0.08150331f),
			new PiecePosition(146.73889f, -0.15102623f, 0.8820904f,
					-0.44621477f),
			new PiecePosition(150.60275f, -0.24500635f, 0.70835984f,
					-0.6619654f),
			new PiecePosition(53.691776f, -0.99935925f, -0.031938717f,
					0.01615706f),
			new PiecePosition(8.702180f, -0.98850435f, -0.15076646f,
					0.011340671f),
			new PiecePosition(34.081337f, 0.25935635f, 0.9627439f, 0.07654109f),
			new PiecePosition(73.46738f, 0.31355953f, 0.9245845f, 0.2163884f),
			new PiecePosition(105.24077f, 0.06976029f, 0.9934294f,
					0.09072744f),
			new PiecePosition(107.830070f, -0.1764139f, 0.95667744f,
					-0.23161687f),
			new PiecePosition(85.31718f, -0.54265696f, 0.7512483f, -0.3756986f),
			new PiecePosition(71.10358f, -0.15394273f, 0.9821523f,
					-0.10806712f),
			new PiecePosition(44.867565f, -0.6158977f, 0.76352334f,
					-0.19417019f),
			new PiecePosition(9999, 0, 0, 0) };
	/**
	 * absolute Positions of the Pieces
	 */
	private final Number3d[] piecePositionAbsolute = new Number3d[] {
			new Number3d(0f, 0f, 0f), new Number3d(26.573f, 3.564f, -9.408f),
			new Number3d(16.261f, 21.03f, -9.408f),
			new Number3d(14.688f, 9.404f, -22.741f),
			new Number3d(16.267f, -9.63f, -21.221f),
			new Number3d(25.185f, -14.534f, -4.706f),
			new Number3d(26.574f, -3.554f, 9.408f),
			new Number3d(25.18f, 14.544f, 4.705f),
			new Number3d(10.186f, 24.658f, 9.408f),
			new Number3d(-0.006f, 28.811f, -4.706f),
			new Number3d(-0.004f, 19.014f, -21.221f),
			new Number3d(0f, 0.046f, -29.333f),
			new Number3d(0.004f, -18.367f, -22.741f),
			new Number3d(10.195f, -24.654f, -9.408f),
			new Number3d(16.27f, -21.023f, 9.408f),
			new Number3d(14.692f, -9.399f, 22.741f),
			new Number3d(16.264f, 9.366f, 21.22f),
			new Number3d(-0.004f, 18.367f, 22.741f),
			new Number3d(-10.195f, 24.654f, 9.408f),
			new Number3d(-16.27f, 21.023f, -9.408f),
			new Number3d(-14.692f, 9.399f, -22.741f),
			new Number3d(-16.264f, -9.366f, -21.22f),
			new Number3d(-10.186f, -24.658f, -9.408f),
			new Number3d(0.006f, -28.811f, 4.706f),
			new Number3d(0.004f, -19.014f, 21.221f),
			new Number3d(0f, 0.046f, 29.333f),
			new Number3d(-16.267f, 9.360f, 21.221f),
			new Number3d(-25.185f, 14.534f, 4.706f),
			new Number3d(-26.574f, 3.554f, -9.408f),
			new Number3d(-25.18f, -14.544f, -4.705f),
			new Number3d(-16.261f, -21.03f, 9.408f),
			new Number3d(-26.573f, -3.564f, 9.408f),
			new Number3d(-14.688f, -9.404f, 22.741f),
			new Number3d(0f, 0f, 0f), };

	/**
	 * Returns the array itself, not a copy, so replacing an element replaces it for every reader.
	 */
	public AlphaValues[] getAlphavalues() {
		return alphavalues;
	}

	/**
	 * Reads the current value from the cell's AlphaValues. An ID below 0 or above 32 throws
	 * ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException; it is caught here,
	 * so the call returns 0f instead of failing.
	 */
	public float getAlphaForID(int ID) {
		try {
			return alphavalues[ID].getCurrValue();
		} catch (IndexOutOfBoundsException e) {
			return 0f;
		}
	}

	public double getAlphaContinentNonActive() {
		return alphaContinentNonActive;
	}

	/**
	 * There is no range check: any double, including a negative one or one above 1, is stored as
	 * given and shared app-wide.
	 */
	public void setAlphaContinentNonActive(double alphaContinentNonActive) {
		this.alphaContinentNonActive = alphaContinentNonActive;
	}

	public double getAlphaNonActive() {
		return alphaNonActive;
	}

	public void setAlphaNonActive(double alphaNonActive) {
		this.alphaNonActive = alphaNonActive;
	}

	public double getAlphaNonContent() {
		return alphaNonContent;
	}

	public void setAlphaNonContent(double alphaNonContent) {
		this.alphaNonContent = alphaNonContent;
	}

	/**
	 * Defaults of 0.40, 0.50 and 0.20, shared through INSTANCE. The fields are package-private, so
	 * classes in this package can also assign them directly, without the setters.
	 */
	double alphaContinentNonActive = 0.40;
	double alphaNonActive = 0.50;
	double alphaNonContent = 0.20;

	/**
	 * Unlike getAlphaForID, this does not catch an ID outside 0 to 32; the
	 * ArrayIndexOutOfBoundsException reaches the caller.
	 */
	public AlphaValues getAlphaClassForID(int ID) {
		return alphavalues[ID];
	}

	/**
	 * Its length is 34, with index 33 as the second filler entry, so a loop bounded by this length
	 * goes one slot past the last cell ID.
	 */
	public PiecePosition[] getPiecePositions() {
		return piecePositions;
	}

	/**
	 * Also 34 slots, with all-zero vectors at index 0 and index 33. Callers receive the array
	 * itself.
	 */
	public Number3d[] getPiecePositionAbsolute() {
		return piecePositionAbsolute;
	}

	/**
	 * Index 0 is a filler, so look a cell up by its ID, not by ID minus one.
	 */
	public String[] getInitialLayout() {
		return initialLayout;
	}

	public Vector3[] getPieceVectorPosition() {
		return pieceVectorPosition;
	}

	public String[] getWabeShape() {
		return wabeShape;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for IDs outside 0 to 32. ID 0 returns the string
	 * "null", which is a real String, not a null reference.
	 */
	public String getWabeShape(int ID) {
		return wabeShape[ID];
	}

	/**
	 * Callers receive the array itself, so reordering it changes the order for every later reader.
	 */
	public int[] getTextureLoadOrder() {
		return textureLoadOrder;
	}

	/**
	 * Each of these 32 getters returns its neighbour list itself. getConnectedTo below selects
	 * among them by ID.
	 */
	public int[] getConnectedTo1() {
		return connectedTo1;
	}

	public int[] getConnectedTo2() {
		return connectedTo2;
	}

	public int[] getConnectedTo3() {
		return connectedTo3;
	}

	public int[] getConnectedTo4() {
		return connectedTo4;
	}

	public int[] getConnectedTo5() {
		return connectedTo5;
	}

	public int[] getConnectedTo6() {
		return connectedTo6;
	}

	public int[] getConnectedTo7() {
		return connectedTo7;
	}

	public int[] getConnectedTo8() {
		return connectedTo8;
	}

	public int[] getConnectedTo9() {
		return connectedTo9;
	}

	public int[] getConnectedTo10() {
		return connectedTo10;
	}

	public int[] getConnectedTo11() {
		return connectedTo11;
	}

	public int[] getConnectedTo12() {
		return connectedTo12;
	}

	public int[] getConnectedTo13() {
		return connectedTo13;
	}

	public int[] getConnectedTo14() {
		return connectedTo14;
	}

	public int[] getConnectedTo15() {
		return connectedTo15;
	}

	public int[] getConnectedTo16() {
		return connectedTo16;
	}

	public int[] getConnectedTo17() {
		return connectedTo17;
	}

	public int[] getConnectedTo18() {
		return connectedTo18;
	}

	public int[] getConnectedTo19() {
		return connectedTo19;
	}

	public int[] getConnectedTo20() {
		return connectedTo20;
	}

	public int[] getConnectedTo21() {
		return connectedTo21;
	}

	public int[] getConnectedTo22() {
		return connectedTo22;
	}

	public int[] getConnectedTo23() {
		return connectedTo23;
	}

	public int[] getConnectedTo24() {
		return connectedTo24;
	}

	public int[] getConnectedTo25() {
		return connectedTo25;
	}

	public int[] getConnectedTo26() {
		return connectedTo26;
	}

	public int[] getConnectedTo27() {
		return connectedTo27;
	}

	public int[] getConnectedTo28() {
		return connectedTo28;
	}

	public int[] getConnectedTo29() {
		return connectedTo29;
	}

	public int[] getConnectedTo30() {
		return connectedTo30;
	}

	public int[] getConnectedTo31() {
		return connectedTo31;
	}

	public int[] getConnectedTo32() {
		return connectedTo32;
	}

	/**
	 * Maps a cell ID to its neighbour list with a switch; for example, ID 4 returns {3, 11, 12,
	 * 13, 5, 1, 2, 10}. Any ID outside 1 to 32, including 0, matches no case, so the method
	 * returns null. Callers must check for null before iterating.
	 */
	public int[] getConnectedTo(int ID) {
		// Stays null unless one of the cases below assigns it.
		int[] connectedWaben = null;
		switch (ID) {
		case 1:
			connectedWaben = getConnectedTo1();
			break;
		case 2:
			connectedWaben = getConnectedTo2();
			break;
		case 3:
			connectedWaben = getConnectedTo3();
			break;
		case 4:
			connectedWaben = getConnectedTo4();
			break;
		case 5:
			connectedWaben = getConnectedTo5();
			break;
		case 6:
			connectedWaben = getConnectedTo6();
			break;
		case 7:
			connectedWaben = getConnectedTo7();
			break;
		case 8:
			connectedWaben = getConnectedTo8();
			break;
		case 9:
			connectedWaben = getConnectedTo9();
			break;
		case 10:
			connectedWaben = getConnectedTo10();
			break;
		case 11:
			connectedWaben = getConnectedTo11();
			break;
		case 12:
			connectedWaben = getConnectedTo12();
			break;
		case 13:
			connectedWaben = getConnectedTo13();
			break;
		case 14:
			connectedWaben = getConnectedTo14();
			break;
		case 15:
			connectedWaben = getConnectedTo15();
			break;
		case 16:
			connectedWaben = getConnectedTo16();
			break;
		case 17:
			connectedWaben = getConnectedTo17();
			break;
		case 18:
			connectedWaben = getConnectedTo18();
			break;
		case 19:
			connectedWaben = getConnectedTo19();
			break;
		case 20:
			connectedWaben = getConnectedTo20();
			break;
		case 21:
			connectedWaben = getConnectedTo21();
			break;
		case 22:
			connectedWaben = getConnectedTo22();
			break;
		case 23:
			connectedWaben = getConnectedTo23();
			break;
		case 24:
			connectedWaben = getConnectedTo24();
			break;
		case 25:
			connectedWaben = getConnectedTo25();
			break;
		case 26:
			connectedWaben = getConnectedTo26();
			break;
		case 27:
			connectedWaben = getConnectedTo27();
			break;
		case 28:
			connectedWaben = getConnectedTo28();
			break;
		case 29:
			connectedWaben = getConnectedTo29();
			break;
		case 30:
			connectedWaben = getConnectedTo30();
			break;
		case 31:
			connectedWaben = getConnectedTo31();
			break;
		case 32:
			connectedWaben = getConnectedTo32();
			break;

		}
		return connectedWaben;
	}

	/**
	 * Looks the key up in the fixed map, e.g. "noHead3" returns {1, 0, 1, 2, 3, 5, 7}. A key not
	 * among the nine inserted ones gives null. So does a null key, because HashMap accepts null
	 * and simply finds no entry for it.
	 */
	public int[] getTeaserWidthValues(String searchString) {
		return teaserWidthValues.get(searchString);
	}

	/**
	 * Calls setLive(true) on the cell's AlphaValues. An ID outside 0 to 32 throws
	 * ArrayIndexOutOfBoundsException to the caller.
	 */
	public void setAlphaLive(int ID) {
		alphavalues[ID].setLive(true);
	}

	/**
	 * schreibt die aktuelle Speicherbelegung ins Log
	 * 
	 * @param place
	 *            Kennzeichnung des Log-Eintrags
	 */
	public static void logHeap(String place) {

		// The native heap figures from android.os.Debug are byte counts. Dividing by 1048576.0
		// (1024 × 1024) gives megabytes as doubles, so 3670016 bytes become 3.5.
		final Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ (Double) (1048576.0);
		final Double available = new Double(Debug.getNativeHeapSize())
				/ 1048576.0;
		final Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;

		// With both the minimum and maximum fraction digits set to 2, every figure prints with
		// exactly two decimals, so 3.5 becomes "3.50". DecimalFormat() follows the default locale,
		// so a comma may appear in place of the dot.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		// Every line goes out at debug level under the tag "tag". This header line carries the
		// place label, so entries from different call sites can be told apart.
		Log.d("tag", "debug. ===========" + place + "===========");
		Log.d("tag",
				"debug.heap native: allocated " + df.format(allocated) + "MB of "
						+ df.format(available) + "MB (" + df.format(free)
						+ "MB free)");

		// This second set of figures comes from the Java runtime of the current VM, through
		// totalMemory, maxMemory and freeMemory, rather than from the native heap reported above.
		Log.d("tag",
				"debug.memory: allocated: "
						+ df.format(new Double(Runtime.getRuntime()
								.totalMemory() / 1048576))
						+ "MB of "
						+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576))
						+ "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576))
						+ "MB free)");
	}

}
