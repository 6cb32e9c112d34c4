/**
 * Holds the game's fixed tables as public static arrays that other classes index with literal
 * numbers. The string table is filled through Language.getString when this class is first
 * initialized, so its text comes from the language resource as it was at that moment, and a
 * missing key shows up as the key itself. The integer tables are plain literals. The array
 * references are final, but any caller can still write their elements.
 */
public class Data {
	/**
	 * Rows are grouped by screen, and each group's leading comment gives its row number. Callers
	 * use fixed pairs such as lang[7][2], so inserting or reordering an entry shifts every later
	 * index in that row. Row 7 holds settings rather than screen text: index 1 is the prefix for
	 * splash image paths and index 2 is the record store name. Entries [1][1] and [1][2] also
	 * serve as preference keys, so changing their text in the language file changes which stored
	 * values are found under them.
	 */
	public final static String[][] lang = { 
			
		/* 0 main_menu */ {
			Language.getString("main_menu_title"),
			Language.getString("main_menu_start_game"),
			Language.getString("main_menu_high_score"),
			Language.getString("main_menu_instruction"),
			Language.getString("main_menu_about_us"),
			Language.getString("main_menu_exit_game"),
			Language.getString("main_menu_left_command"),
			Language.getString("main_menu_right_command")
		},
			
		/* 1 highscore */ {
			Language.getString("highscore_title"),
			Language.getString("highscore_best_score"),
			Language.getString("highscore_best_level"),
			Language.getString("highscore_left_command"),
			Language.getString("highscore_right_command")
		},
			
			
		/* 2 instruction */ {
			Language.getString("instruction_title"),
			Language.getString("instruction_howto"),
			Language.getString("instruction_controls_1"),
			Language.getString("instruction_controls_2"),
			Language.getString("instruction_controls_3"),
			Language.getString("instruction_controls_4"),
			Language.getString("instruction_gameplay_1"),
			Language.getString("instruction_gameplay_2"),
			Language.getString("instruction_gameplay_3"),
			Language.getString("instruction_right_command")
		},

		/* 3 about*/ {
			Language.getString("about_title"),
			Language.getString("about_game_title"),
			Language.getString("about_game_version"),
			Language.getString("about_code_and_gfx"),
			Language.getString("about_my_nickname"),
			Language.getString("about_developed_by"),
			Language.getString("about_description"),
			Language.getString("about_debug_string"),
			Language.getString("about_left_command"),
			Language.getString("about_right_command")
		},
		
		/* 4 pause_menu */ {
			Language.getString("pause_menu_title"),
			Language.getString("pause_menu_continue"),
			Language.getString("pause_menu_restart"),
			Language.getString("pause_menu_main"),
			Language.getString("pause_menu_instruction"),
			Language.getString("pause_menu_exit_game"),
			Language.getString("pause_menu_left_command"),
			Language.getString("pause_menu_right_command")
		}, 
			
		/* 5 ingame */  {
			Language.getString("ingame_current_level"),
			Language.getString("ingame_current_score"),
			Language.getString("ingame_current_health"),
			Language.getString("ingame_over_message"),
			Language.getString("ingame_left_command"),
			Language.getString("ingame_right_command")
		}, 
		
		/* 6 exit_dialog */  {
			Language.getString("exit_dialog_title"),
			Language.getString("exit_dialog_message"),
			Language.getString("exit_dialog_confirm"),
			Language.getString("exit_dialog_cancel")
		},

		/* 7 error_message */  {
		 Language.getString("error_message_title"),
		 Language.getString("resource_directory"),
		 Language.getString("rms_database_name"),
		 Language.getString("debug_string")
		},
			
		/* 8 links */  {
		 Language.getString("links_title"),
		 Language.getString("links_title_first"),
		 Language.getString("links_title_second"),
		 Language.getString("links_title_third"),
		 Language.getString("links_left_command"),
		 Language.getString("links_right_command")
		},
	};

	/**
	 * Six link strings, indexed 0 to 5 by their leading comments; unlike lang, they are literals
	 * and do not pass through the language resource.
	 */
	public final static String[] url = {
		/* 0 */ "http://studio.example/",
		/* 1 */ "http://author.example/",
		/* 2 */ "http://mods.example/publ/0-0-13515-0-17",
		/* 3 */ "http://studio.example/",
		/* 4 */ "http://author.exam...",
		/* 5 */ "http://mods.example/publ/...",
	};

	/**
	 * Each entry is either -1 or a non-negative number. Near the start and the end, single values
	 * sit five slots apart with -1 between them; in the middle, each value repeats in runs of
	 * three consecutive slots. Indexing past the last slot throws ArrayIndexOutOfBoundsException.
	 */
	public final static int frameAppearances[] = new int[]{
		
/* 0  */0, -1, -1, -1, -1, 2, -1, -1, -1, -1, 1, -1, -1, -1, -1, 3,
/* 16 */-1, -1, -1, -1, 4, -1, -1, -1, -1, 5, -1, -1, -1, -1, 17, -1,
/* 32 */-1, -1, -1, 18, 18, 18, 19, 19, 19, 20, 20, 20, 19, 19, 19, -1,
/* 48 */-1, -1, 21, 21, 21, 22, 22, 22, 23, 23, 23, 22, 22, 22, -1, -1,
/* 64 */-1, 24, 24, 24, 25, 25, 25, 26, 26, 26, 24, 24, 24, -1, -1, -1,
/* 80 */27, 27, 27, 28, 28, 28, 29, 29, 29, 28, 28, 28, -1, -1, -1, 10,
/* 96 */10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14, -1, -1,
/* 112 */-1, -1, -1, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9, -1,
/* 128 */-1, -1, 30, 30, 30, 31, 31, 31, 32, 32, 32, 31, 31, 31, -1, -1,
/* 144 */-1, 16, -1, -1, -1, -1, 15, -1, -1, -1, -1, 33, -1, -1, -1, -1,
/* 160 */34, -1, -1, -1, -1,};

	/**
	 * A plain index table in which numbers recur; for example, 24 to 29 appear in that order three
	 * times.
	 */
	public final static int levelImages[] = new int[]{
		
/* 0 */16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
46, 44, 34, 35, 36, 37, 38, 39, 24, 25, 26, 27, 28, 29, 45, 45,
45, 43, 33, 34, 35, 36, 37, 38, 39, 24, 25, 26, 27, 28, 29, 40, 41, 42
};


	/**
	 * Holds 320 values. The first 128 rise from 0 to a peak of 255 and fall back to 6, the next
	 * 128 are those same values negated, and the last 64 repeat the first 64. Because of that
	 * tail, any index below 256 plus up to 64 stays in bounds; for example, 255 plus 64 is 319,
	 * the last slot.
	 */
	public final static int bossCoords[] = new int[]{
		0, 6, 13, 19, 25, 31, 37, 44, 50, 56, 62, 68, 74, 80, 86, 92, 98, 103, 109, 115, 120,
		126, 131, 136, 142, 147, 152, 157, 162, 167, 171, 176, 180, 185, 189, 193, 197, 201, 205, 208, 212, 215, 219,
		222, 225, 228, 231, 233, 236, 238, 240, 242, 244, 246, 247, 249, 250, 251, 252, 253, 254, 254, 255, 255,
		255, 255, 255, 254, 254, 253, 252, 251, 250, 249, 247, 246, 244, 242, 240, 238, 236, 233, 231, 228, 225,
		222, 219, 215, 212, 208, 205, 201, 197, 193, 189, 185, 180, 176, 171, 167, 162, 157, 152, 147, 142, 136,
		131, 126, 120, 115, 109, 103, 98, 92, 86, 80, 74, 68, 62, 56, 50, 44, 37, 31, 25, 19, 13, 6,

		0, -6, -13, -19, -25, -31, -37, -44, -50, -56, -62, -68, -74, -80, -86, -92, -98, -103, -109, -115, -120,
		-126, -131, -136, -142, -147, -152, -157, -162, -167, -171, -176, -180, -185, -189, -193, -197, -201, -205, -208,
		-212, -215, -219, -222, -225, -228, -231, -233, -236, -238, -240, -242, -244, -246, -247, -249, -250, -251, -252,
		-253, -254, -254, -255, -255, -255, -255, -255, -254, -254, -253, -252, -251, -250, -249, -247, -246, -244, -242,
		-240, -238, -236, -233, -231, -228, -225, -222, -219, -215, -212, -208, -205, -201, -197, -193, -189, -185, -180,
		-176, -171, -167, -162, -157, -152, -147, -142, -136, -131, -126, -120, -115, -109, -103, -98, -92, -86, -80,
		-74, -68, -62, -56, -50, -44, -37, -31, -25, -19, -13, -6,
		
		0, 6, 13, 19, 25, 31, 37, 44, 50, 56, 62, 68, 74, 80, 86, 92, 98, 103, 109, 115, 120,
		126, 131, 136, 142, 147, 152, 157, 162, 167, 171, 176, 180, 185, 189, 193, 197, 201, 205, 208, 212, 215, 219,
		222, 225, 228, 231, 233, 236, 238, 240, 242, 244, 246, 247, 249, 250, 251, 252, 253, 254, 254, 255, 255,
	};
}
