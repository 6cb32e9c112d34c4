# SpaceInvaders3D language file: one key=value line each, read by Language.
# Lines starting with # or // are comments. End the file with a newline.

resource_directory=/res/
rms_database_name=SpaceInvaders3D
error_message_title=Error
debug_string=Debug

main_menu_title=Main menu
main_menu_start_game=Start game
main_menu_high_score=High scores
main_menu_instruction=Instructions
main_menu_about_us=About
main_menu_exit_game=Exit
main_menu_left_command=Select
main_menu_right_command=Exit

highscore_title=High scores
highscore_best_score=Best score
highscore_best_level=Best level
highscore_left_command=Reset
highscore_right_command=Back

instruction_title=Instructions
instruction_howto=How to play
instruction_controls_1=2 or Up: move up
instruction_controls_2=8 or Down: move down
instruction_controls_3=4, 6 or Left, Right: steer
instruction_controls_4=5 or Fire: shoot
instruction_gameplay_1=Shoot the invaders
instruction_gameplay_2=and dodge their fire.
instruction_gameplay_3=Beat the boss to go on.
instruction_right_command=Back

about_title=About
about_game_title=Space Invaders 3D
about_game_version=Version 1.0
about_code_and_gfx=Code and graphics
about_my_nickname=The developers
about_developed_by=A MIDP 2.0 game
about_description=with M3G graphics
about_debug_string=Debug
about_left_command=Links
about_right_command=Back

pause_menu_title=Pause
pause_menu_continue=Continue
pause_menu_restart=Restart
pause_menu_main=Main menu
pause_menu_instruction=Instructions
pause_menu_exit_game=Exit
pause_menu_left_command=Select
pause_menu_right_command=Resume

ingame_current_level=Level
ingame_current_score=Score
ingame_current_health=Health
ingame_over_message=Game over
ingame_left_command=Menu
ingame_right_command=Menu

exit_dialog_title=Exit
exit_dialog_message=Exit the game?
exit_dialog_confirm=Yes
exit_dialog_cancel=No

links_title=Links
links_title_first=Studio
links_title_second=Author
links_title_third=Mods
links_left_command=Open
links_right_command=Back
