package calvizo.core;

public final class R {
	private R() {
	}

	public static final class Styleable {
		public static final int[] ellipsizingTextViewAttrs = { 0x7f04044c };
		public static final int[] extendableImageViewAttrs = { 0x7f04042b,
				0x7f040435, 0x7f040438, 0x7f040439 };

		public static final int[] attrGroup3 = { 0x7f040433, 0x7f040434,
				0x7f040444 };

		public static final int[] attrGroup4 = { 0x7f040445, 0x7f040446,
				0x7f040447, 0x7f040448, 0x7f040449 };

		public static final int[] attrGroup5 = { 0x7f04042c, 0x7f04042d,
				0x7f04042e, 0x7f04042f, 0x7f040430, 0x7f04043a, 0x7f04043b,
				0x7f04043c, 0x7f04043d, 0x7f04043e, 0x7f04043f, 0x7f040440,
				0x7f04044a, 0x7f04044b, 0x7f04044f, 0x7f040450 };

		public static final int[] attrGroup6 = { 0x7f040436, 0x7f04044d,
				0x7f04044e, };

		public static final int[] attrGroup7 = { 0x7f04042a, 0x7f040431,
				0x7f040432, 0x7f040437, 0x7f040441, 0x7f040442, 0x7f040443,
				0x7f040451 };
	}
}
