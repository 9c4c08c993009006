/*
 * Holds three ordered tables of drawable ids, for bikes, tracks and tyre brands, each starting
 * with a generic icon. IconBikeAdapter picks a table by a code (1, 2 or 3) and indexes it with an
 * IconBikeItem's index, so an item's index is its position in one of these arrays. getCount
 * reports a table's length through an instance, even though the arrays themselves are static.
 */
package it.renmenia.bikesetapp;

public final class IconBike {
	static public final class IconeMoto {
		public int getCount() {
			return icon_Id.length;
		}
		/**
		 * Reordering entries changes which icon every existing index shows, and an index past the
		 * end throws when the row is drawn.
		 */
		public static final int[] icon_Id={
				R.drawable.moto,
				R.drawable.aprilia,
				R.drawable.benelli,
				R.drawable.beta,
				R.drawable.bimota,
				R.drawable.bmw,
				R.drawable.buell,
				R.drawable.cagiva,
				R.drawable.derbi,
				R.drawable.ducati,
				R.drawable.garelli,
				R.drawable.gilera,
				R.drawable.guzzi,
				R.drawable.harley,
				R.drawable.honda,
				R.drawable.husaberg,
				R.drawable.husqvarna,
				R.drawable.laverda,
				R.drawable.kawasaki,
				R.drawable.ktm,
				R.drawable.motomorini,
				R.drawable.mv,
				R.drawable.norton,
				R.drawable.piaggio,
				R.drawable.suzuki,
				R.drawable.tm,
				R.drawable.triumph,
				R.drawable.yamaha
		};
	}
	static public final class IconePista {
		public int getCount() {
			return icon_Id.length;
		}
		/**
		 * Entry 0 is the generic track icon; the others follow the same index-to-icon rule as the
		 * bike table.
		 */
		public static final int[] icon_Id={
				R.drawable.track,
				R.drawable.adria,
				R.drawable.anagni,
				R.drawable.battipaglia,
				R.drawable.binetto,
				R.drawable.cellole,
				R.drawable.franciacorta,
				R.drawable.imola,
				R.drawable.lombardore,
				R.drawable.magione,
				R.drawable.misano,
				R.drawable.monza,
				R.drawable.mores,
				R.drawable.mugello,
				R.drawable.pavia,
				R.drawable.pergusa,
				R.drawable.racalmuto,
				R.drawable.sanmartino,
				R.drawable.siracusa,
				R.drawable.torretta,
				R.drawable.vallelunga,
				R.drawable.varano
		};
	}
	static public final class IconeGomma {
		public int getCount() {
			return icon_Id.length;
		}
		/**
		 * Entry 0 is the generic tyre icon, followed by the brand logos.
		 */
		public static final int[] icon_Id={
				R.drawable.gomma,
				R.drawable.avon,
				R.drawable.bridgestone,
				R.drawable.continental,
				R.drawable.dunlop,
				R.drawable.heidenau,
				R.drawable.metzeler,
				R.drawable.michelin,
				R.drawable.pirelli
		};
	}
}
