/*
 * Runs a 3D scrolling shooter on a MIDP GameCanvas. `run` loops on its own thread, paced to
 * frameTime, and dispatches on the screen code either to a 2D menu screen drawn with gfx or to the
 * play step of updateGame, renderWorld and gameInterface. Every sprite is a textured quad whose
 * data sits in parallel arrays indexed by slot: enemies or boss segments 0-5, enemy shots 6-7, the
 * player and the player's bullet. activate, advanceSprite and the collision methods move each slot
 * between idle, active, hit and dying. keyPressed and keyReleased only set key and keyHeld, which
 * the screen methods poll and consume by zeroing key. The constructor runs preInitialization,
 * initialization must then build the scene and start the thread, and each game passes through
 * screens 9, 10 and 3 via newGame, drawBackground and startLevel.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;
import javax.microedition.rms.RecordStoreException;

/**
 * Serves as the Runnable handed to the Thread in startThread, and every piece of state is a public
 * field. All updates and drawing happen on that loop thread, while the key callbacks arrive on the
 * system event thread and only write key and keyHeld.
 */
public final class GameEngine extends GameCanvas implements Runnable {

    /**
     * Shared random source. nextInt() % 30 yields -29 to 29, so placement code wraps it in
     * Math.abs wherever a non-negative offset is needed, as in y = 10 + 0..29.
     */
    public static Random rnd = new Random();
    /**
     * The owning MIDlet. It supplies the preference store mPref for the records, destroyApp and
     * notifyDestroyed on exit, connectionRequest for the links screen and the Display used to
     * vibrate.
     */
    public SpaceInvaders3D main;
    public Graphics3D g3d;
    /**
     * Scene graph holding the camera, the backdrop quad, the floor quad and the ten sprite quads;
     * renderWorld draws all of it in one call.
     */
    public World world;
    public Camera camera;
    public Background background;
    public Thread thread;
    /**
     * Large ground quad built by addMeshes and placed by startLevel at z 90; it is hidden again
     * when the player's death spin ends or a boss falls.
     */
    public Mesh floorMesh;
    public Font font;
    public Appearance appFloor, appBackdrop;
    /**
     * Backdrop quad, rebuilt for each mode. makeBG creates a screen-sized one for the menus,
     * clearAll drops it from the world, and makeBackMesh creates the in-game one that updateGame
     * keeps about 500 units ahead of the camera.
     */
    public Mesh mesh;
    /**
     * Six-digit zero-padded score shown in the HUD. increaseScore and decreaseScores rebuild it
     * from scoreValue, and gameInterface parses it back with Integer.parseInt for the record
     * check.
     */
    public String score;
    /**
     * inImage, bgImage, hdImage and sbImage are loaded once in preInitialization and reused by
     * every menu screen and the HUD; their sizes fix the layout values computed in initialization.
     */
    public Image image, inImage, bgImage, hdImage, sbImage;
    /**
     * Off-screen graphics of the GameCanvas, assigned at the start of run. It stays null until
     * then, so every drawing method and renderWorld may only be called from the loop thread.
     */
    public Graphics gfx;
    /**
     * Geometry shared by every quad: makeVA fills these once, and getMesh wraps them in a new
     * VertexBuffer for each mesh.
     */
    public VertexArray mainVerts, uvVerts;
    public IndexBuffer indexBuffer;
    /**
     * Sprite appearances: slots 0-15 hold the fixed sprite textures from loadSpriteTextures, 16-32
     * the per-level textures and 33-34 an extra copy of the level's first texture, 35 entries in
     * all. Values in Data.frameAppearances index this array.
     */
    public Appearance[] appearance;
    /**
     * One quad per sprite slot, all 20 by 20 units; advanceSprite swaps their appearance and
     * position on every update.
     */
    public Mesh[] spriteMeshes;
    /**
     * Alpha blending shared by every sprite appearance, so the alpha factor set in advanceSprite
     * fades a sprite in or out.
     */
    public CompositingMode compositingMode;
    /**
     * One entry per sprite slot: 0-5 enemies or boss segments, 6-7 enemy shots, 8 the player
     * (num), 9 the player's bullet (bulletIdx). Each value plus frameOffset indexes
     * Data.frameAppearances. The length must match spriteCount.
     */
    public int animBase[] = {35, 50, 65, 80, 30, 30, 150, 150, 0, 25};
    /**
     * Boss bonus table; updateGame adds one entry chosen by rnd.nextInt(4) when boss slot 0
     * finishes its explosion.
     */
    public int bossScores[] = {100, 200, 300, 400, 500};
    /**
     * Four vertices of a square from -1 to 1 in x and y at z 0, three shorts each; the mesh
     * transforms scale it to size.
     */
    public short mainCoords[] = {1, -1, 0, -1, -1, 0, 1, 1, 0, -1, 1, 0};
    /**
     * Texture coordinates for the four vertices in the same order: v is 0 on the top edge y = 1
     * and 1 on the bottom edge, matching image rows that run downward.
     */
    public short coords[] = {1, 1, 0, 1, 1, 0, 0, 0};
    /**
     * Four one-triangle strips. {2,3,0} and {1,0,3} cover the square, and {0,3,2} and {3,0,1}
     * repeat them with the opposite winding, so the quad shows from both sides under default
     * back-face culling.
     */
    public int stripIndices[] = {2, 3, 0, 1, 0, 3, 0, 3, 2, 3, 0, 1};
    /**
     * Each strip length is 3, so four strips consume the 12 indices above.
     */
    public int stripLengths[] = {3, 3, 3, 3};

    /**
     * super(false) keeps key events flowing to keyPressed and keyReleased instead of suppressing
     * them for polling.
     */
    public GameEngine(SpaceInvaders3D main) {
        super(false);
        // Palette used by the menus and HUD. colors[2] fills the screen and the 3D background,
        // colors[7] draws highlight bars, and colors[1] and colors[4] swap roles as outline and
        // fill for normal and selected text.
        colors = new int[]{14474460, 14606046, 15790320, 2434341, 5263440, 16119285, 0, 3487029, 13158, 10027017, 74565,
                11599885};
        this.main = main;
        // Only the tunables and menu images are set up here. initialization, which reads the size
        // after switching to full screen, builds the 3D scene and starts the loop.
        preInitialization();
    }

    /**
     * Resets every tunable and constant to its starting value and loads the four menu images.
     * Values here feed initialization and the gameplay methods, so changing one shifts the derived
     * layout and movement ranges.
     */
    public final void preInitialization() {
        // Target loop period in milliseconds. run waits out whatever part of 20 ms an iteration
        // did not use, which caps the loop at 50 iterations per second.
        frameTime = 20;
        camYaw = 0.0f;
        running = true;
        time = 0;
        elapsedMs = 0;
        background = null;
        thread = null;
        pauseSel = 0;
        // scrollStep is how far the camera and player advance per update. shotStep, four times
        // that (16), is the bullet and enemy shot speed and also the number of updates an enemy
        // shot takes to cover its aim offset.
        scrollStep = 4;
        shotStep = scrollStep * 4;
        // Main menu rows are numbered 1-5, while pauseSel counts 0-4.
        menuPos = 1;
        // maxHealth is the full player health. getHP shows health relative to it, and
        // increaseScore caps extra health at it.
        maxHealth = 10;
        // lifeScoreStep is the score interval between bonus health points.
        lifeScoreStep = 1500;
        // Each boss segment starts with bossHealth + lvl, so level 0 needs four hits and each
        // later level one more.
        bossHealth = 4;
        spareAH = 300;
        vibrateOn = true;
        spareAJ = true;
        spareAK = 0;
        // Start indexes of animation sequences in Data.frameAppearances; a sprite shows frame
        // animBase + frameOffset.
        animIdle = 0;
        animUp = 5;
        animDown = 10;
        animRight = 15;
        animLeft = 20;
        animFire = 25;
        animEnemy = 30;
        animExplode = 95;
        animPlayerDie = 115;
        animBoss0 = 130;
        animBoss1 = 145;
        animEnemyShot = 150;
        animBoss2 = 155;
        animBoss3 = 160;
        // The four regular enemy sequences; startLevel and updateFormation pick one at random for
        // slots 0-3.
        enemyBases = new int[]{35, 50, 65, 80};
        // Movement limits derive from speed 2: minY is 8, maxY is 30, and leftReach and rightReach
        // are 20. The player therefore stays within camX ± 20 in x and between 8 and 30 in y.
        speed = 2.0f;
        minY = 10 - (int) speed;
        maxY = 10 + (int) (speed * 10);
        leftReach = (int) (speed * 10);
        rightReach = (int) (speed * 10);
        sentinel = -12345;
        spinAngle = 0;
        dxStep = new float[2];
        dyStep = new float[2];
        shotX = new float[2];
        shotY = new float[2];
        // spriteCount must equal the length of animBase and of the arrays makeSprites allocates;
        // appCount 33 marks the end of the level-texture slots.
        spriteCount = 10;
        appCount = 33;
        // Codes stored in spriteState. Idle slots are free, active ones move and collide, hit ones
        // blink, and dying ones play a final animation.
        stateIdle = 0;
        stateActive = 1;
        stateDying = 2;
        stateHit = 3;
        // Slot numbers of the player and of the player's bullet in every per-sprite array.
        num = 8;
        bulletIdx = 9;
        pageSel = 0;
        score = "000000";
        bossAngle = 0;
        bossPhase = 0;
        linkSel = 0;
        // killScore is added for each enemy shot down; crashPenalty is taken when the player is
        // hit while vibrateOn is set.
        killScore = 50;
        crashPenalty = 25;
        // Loaded here because their dimensions drive the menu layout computed in initialization;
        // getImage returns null on failure.
        inImage = getImage("s49");
        bgImage = getImage("s51");
        hdImage = getImage("s52");
        sbImage = getImage("s53");
    }

    /**
     * Saves how long the game has run into elapsedMs and clears running. run checks running only
     * at the top of each iteration, so the loop ends after the current frame and its wait.
     */
    public final void stopThread() {
        elapsedMs = System.currentTimeMillis() - time;
        running = false;
    }

    /**
     * Order matters: makeVA must come before any getMesh, and makeSprites must allocate the
     * appearance array before loadSpriteTextures fills it. The four menu images loaded in
     * preInitialization must not be null here.
     */
    public final void initialization() {
        // Full screen changes what getWidth and getHeight report, so the sizes are read after this
        // call.
        setFullScreenMode(true);
        screenW = getWidth();
        screenH = getHeight();
        // Creates an off-screen image the size of the screen and fills it with colors[5].
        image = Image.createImage(screenW, screenH);
        Graphics g = image.getGraphics();
        g.setColor(colors[5]);
        g.fillRect(0, 0, screenW, screenH);
        repaint();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        elapsedMs = 0;
        g3d = Graphics3D.getInstance();
        world = new World();
        camera = new Camera();
        world.addChild(camera);
        scrWidthF = getWidth();
        scrHeightF = getHeight();
        // 70° field of view with the screen's aspect ratio, for example 0.75 at 240 by 320. Near
        // 0.1 and far 2048 bound the frustum, so anything more than 2048 units from the camera is
        // clipped.
        camera.setPerspective(70.f, scrWidthF / scrHeightF, 0.1f, 2048.f);
        screenW = getWidth();
        screenH = getHeight();
        halfW = screenW >> 1;
        halfH = screenH >> 1;
        fontHeight = font.getHeight();
        // The menu block is four rows of fontHeight + 5 centred on the screen. With a 14 pixel
        // font the rows are 19 apart, menuSpan is 76, and on a 320 pixel screen listY is 160 - 38
        // = 122.
        menuSpan = (fontHeight + 5) * 4;
        listY = halfH - (menuSpan >> 1);
        bgImageW = bgImage.getWidth();
        sbHalfW = sbImage.getWidth() / 2;
        sbHalfH = sbImage.getHeight() / 2;
        bgHalfH = bgImage.getHeight() / 2;
        hdHalfH = hdImage.getHeight() / 2;
        inImageY = (screenH / 2) - (inImage.getHeight() / 2);
        // The TitleX values right-align each screen title with a 3 pixel margin: a 60 pixel title
        // gives textWidth 67, so on a 240 wide screen it starts at 240 - 67 - 3 = 170. The RightX
        // values right-align the soft key labels drawn at the bottom.
        mainTitleX = screenW - textWidth(Data.lang[0][0]) - 3;
        mainRightX = screenW - textWidth(Data.lang[0][7]);
        scoresTitleX = screenW - textWidth(Data.lang[1][0]) - 3;
        scoresRightX = screenW - textWidth(Data.lang[1][4]);
        instructionTitleX = screenW - textWidth(Data.lang[2][0]) - 3;
        instructionRightX = screenW - textWidth(Data.lang[2][9]);
        aboutTitleX = screenW - textWidth(Data.lang[3][0]) - 3;
        aboutRightX = screenW - textWidth(Data.lang[3][9]);
        pauseTitleX = screenW - textWidth(Data.lang[4][0]) - 3;
        pauseRightX = screenW - textWidth(Data.lang[4][7]);
        linksTitleX = screenW - textWidth(Data.lang[8][0]) - 3;
        exitTitleX = screenW - textWidth(Data.lang[6][0]) - 3;
        exitRightX = screenW - textWidth(Data.lang[6][3]);
        inImageX = screenW - inImage.getWidth();
        // Level lengths in units of zpos: lvl_dist[i] = 3000 + 2000 * i. Level 0 ends at 3000,
        // level 1 at 5000 and level 49 at 101000.
        lvl_dist = new int[50];
        min_length = 3000;
        lvl_dist[0] = min_length;
        int step = 2000;
        for (int i = 1; i < 50; ++i) {
            lvl_dist[i] = min_length + step;
            step += 2000;
        }
        // makeBG also sets the camera orientation and the world's background, so it runs after the
        // camera is created above.
        makeVA();
        makeBG();
        makeSprites();
        loadSpriteTextures();
        makeAI();
        addMeshes();
        // The loop thread starts on the main menu.
        screen = 1;
        startThread();
    }

    /**
     * Font width plus 7 pixels of padding; callers subtract it from screenW to right-align text.
     */
    public final int textWidth(String gText) {
        return font.stringWidth(gText) + 7;
    }

    /**
     * Rebases time by the stored elapsedMs, so a stop followed by a restart keeps the running time
     * continuous.
     */
    public final void startThread() {
        running = true;
        time = System.currentTimeMillis() - elapsedMs;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Called by the menu handlers after clearAll has removed the menu backdrop. It adds the
     * in-game backdrop, resets score, level and player health, and hands over to screen 9;
     * drawBackground turns that into 10, and startLevel turns 10 into 3.
     */
    public final void newGame() {
        makeBackMesh();
        score = "000000";
        scoreValue = 0;
        lvl = 0;
        health[num] = maxHealth;
        nextLifeScore = lifeScoreStep;
        screen = 9;
    }

    /**
     * Paints one plain frame and switches to screen 10, so the screen is cleared before startLevel
     * loads its textures on the next iteration.
     */
    public final void drawBackground() {
        System.gc();
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);
        screen = 10;
    }

    public final void startLevel() {
        // levelEnd is the zpos after which enemies stop recycling; level 0 gives 3000.
        levelEnd = lvl_dist[lvl];
        floorStep = 0;
        floorMesh.setTranslation(0.0f, 0.0f, 90.0f);
        camX = 0;
        zpos = -50;
        ypos = 10;
        // Turning the camera 180° about y makes it look along +z, where enemies spawn ahead of it;
        // this also mirrors x on screen.
        camYaw = -180.0f;
        loadLevelTextures();
        setBackgroundTexture();
        // Slots 4 and 5 take the plain enemy sequence at y 10, and slots 0-3 take a random
        // enemyBases entry at y 10-39. Each starts 600 + 200 * i + 0-299 units ahead of zpos, so
        // with zpos -50 slot 2 lands between 950 and 1249.
        for (int i = 0; i < 6; ++i) {
            if (i >= 4) {
                activate(i, animEnemy, rnd.nextInt() % 30, 10, zpos + 600 + ((i * 200)) + Math.abs(rnd.nextInt() % 300), 1.f, 1);
            } else {
                activate(i, enemyBases[Math.abs(rnd.nextInt() % 4)], rnd.nextInt() % 30, 10 + Math.abs(rnd.nextInt() % 30), zpos + 600 + ((i * 200)) + Math.abs(rnd.nextInt() % 300), 1.f, 1);
            }
        }
        // Layers set the draw order: backdrop 1, floor 2, and updateGame gives sprites 4 and up,
        // so sprites draw over the ground.
        appBackdrop.setLayer(1);
        appFloor.setLayer(2);
        mesh.setRenderingEnable(true);
        floorMesh.setRenderingEnable(true);
        allDone = false;
        bossSpawned = false;
        // The player starts 10 units ahead of the camera with alpha 0; updateGame then pulls it
        // forward and raises alpha until the gap reaches 40.
        activate(num, animIdle, 0, 10, -40, 0.f, health[num]);
        screen = 3;
    }

    /**
     * Loads an image from the resource path prefixed by Data.lang[7][1]. On an exception it prints
     * a message and returns null, and the garbage collector runs either way.
     */
    public final Image getImage(String gStr) {
        Image gImg = null;
        try {
            gImg = Image.createImage(Data.lang[7][1] + gStr);
        } catch (IOException e) {
            System.out.println(Data.lang[7][0] + e.getMessage());
        } catch (Exception e) {
            System.out.println(Data.lang[7][1] + e.getMessage());
        } finally {
            System.gc();
        }
        return gImg;
    }

    /**
     * Counts calls, and once at least 1000 ms have passed since the last publish it stores the
     * count in frame and restarts. Between publishes it keeps returning the previous count.
     */
    public final String getFPS() {
        count++;
        timer = System.currentTimeMillis();
        if (timer - start >= 1000) {
            frame = count;
            count = 0;
            start = timer;
        }
        return (Long.toString(frame));
    }

    public final String getHP() {
        // Integer percent of maxHealth: 7 of 10 gives "70%".
        int percent = health[num] * 100 / maxHealth;
        return "" + percent + "%";
    }

    /**
     * Saves preferences, ignoring a RecordStoreException so exit still proceeds, then tells the
     * MIDlet to destroy itself.
     */
    public final void destroyApplication() {
        key = 0;
        try {
            main.mPref.save();
        } catch (RecordStoreException e) {
        }
        main.destroyApp(true);
        main.notifyDestroyed();
    }

    /**
     * Applies the level backdrop image as an RGB texture that repeats and replaces the fragment
     * color. If the image fails to load, the backdrop appearance keeps any texture it already has.
     */
    public final void setBackgroundTexture() {
        Image img = getImage("s50");
        if (img != null) {
            Texture2D tex = new Texture2D(new Image2D(Image2D.RGB, img));
            tex.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
            tex.setBlending(Texture2D.FUNC_REPLACE);
            appBackdrop.setTexture(0, tex);
        }
        mesh.setAppearance(0, appBackdrop);
    }

    /**
     * Builds the ground quad. Scaled by 500 it spans 1000 by 1000 units, and its texture
     * coordinates are multiplied by 50.
     */
    public final void addMeshes() {
        Transform xform = new Transform();
        xform.postRotate(180.0f, -1.0f, 180.0f, 180.0f);
        xform.postScale(500.0f, 500.0f, 1);
        floorMesh = getMesh(xform, 50.0f);
        appFloor = new Appearance();
        // Perspective correction is enabled only where the M3G implementation reports support for
        // it.
        if (supportPerspectiveCorrection()) {
            PolygonMode pm = new PolygonMode();
            pm.setPerspectiveCorrectionEnable(true);
            appFloor.setPolygonMode(pm);
        }
        floorMesh.setAppearance(0, appFloor);
        world.addChild(floorMesh);
    }

    public final void makeBackMesh() {
        Transform xform = new Transform();
        // The translation comes before the scale in the transform, so the offset stays in world
        // units: 450 up and 500 ahead.
        xform.postTranslate(0.0f, 450.0f, 500.0f);
        // Width is scaled by twice the aspect ratio: at 240 x 320 it becomes 500 * 1.5 = 750.
        // updateGame moves the mesh with setTranslation, which leaves this transform intact.
        xform.postScale(500.0f * (scrWidthF / (scrHeightF / 2.0f)), 500.0f, 1);
        mesh = getMesh(xform, 1.0f);
        appBackdrop = new Appearance();
        world.addChild(mesh);
    }

    /**
     * Sets up the menu view: a background cleared to colors[2], a backdrop quad scaled to half the
     * screen size on each axis, and the camera reset to the origin with no rotation. It runs at
     * startup and after the death spin, and it replaces the mesh reference; a backdrop already in
     * the world stays there unless clearAll removed it first.
     */
    public final void makeBG() {
        background = new Background();
        background.setColor(colors[2]);
        Transform xform = new Transform();
        xform.postScale(scrWidthF / 2.0f, scrHeightF / 2.0f, 0);
        mesh = getMesh(xform, 1.0f);
        appBackdrop = new Appearance();
        if (supportPerspectiveCorrection()) {
            PolygonMode pm = new PolygonMode();
            pm.setPerspectiveCorrectionEnable(true);
            appBackdrop.setPolygonMode(pm);
        }
        world.addChild(mesh);
        world.setBackground(background);
        camera.setOrientation(0.0f, 0.0f, 1.0f, 0.0f);
        camera.setTranslation(0.0f, 0.0f, 0.0f);
        world.setActiveCamera(camera);
        mesh.setRenderingEnable(true);
        mesh.setTranslation(0.0f, 0.0f, 0.0f);
    }

    /**
     * Removes the current backdrop from the world; menu handlers call it before newGame so that
     * only the in-game backdrop remains.
     */
    public final void clearAll() {
        mesh.setRenderingEnable(false);
        world.removeChild(mesh);
        mesh = null;
    }

    public final void mainMenu() {
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);

        // Draw background
        for (int i = 0; i < (screenW / bgImageW); ++i) {
            gfx.drawImage(bgImage, i * bgImageW, (screenH / 2) - bgHalfH, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(hdImage, (screenW / 2) - sbHalfW, 0, Graphics.TOP | Graphics.LEFT);

        // Alternate between two animation frames
        if (animCounter++ > 5) {
            gfx.drawImage(getImage("s54"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            gfx.drawImage(getImage("s55"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(inImage, inImageX, inImageY, Graphics.TOP | Graphics.LEFT);

        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);

        gfx.setColor(colors[0]);
        draw(Data.lang[0][0], colors[4], colors[1], mainTitleX, hdHalfH - fontHeight / 2 - 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[0][6], 7, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[0][7], mainRightX, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

        // The selected row gets a highlight bar and swapped outline and fill colors; rows sit
        // fontHeight + 5 apart, starting at listY.
        if (menuPos == 1) {
            // Highlight menu
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY - 2, screenW, fontHeight + 6);
            draw(Data.lang[0][1], colors[4], colors[1], halfW, listY, Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[0][1], colors[1], colors[4], halfW, listY, Graphics.TOP | Graphics.HCENTER);
        }
        if (menuPos == 2) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + (fontHeight + 5) - 2, screenW, fontHeight + 6);
            draw(Data.lang[0][2], colors[4], colors[1], halfW, listY + (fontHeight + 5), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[0][2], colors[1], colors[4], halfW, listY + (fontHeight + 5), Graphics.TOP | Graphics.HCENTER);
        }
        if (menuPos == 3) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 5) * 2) - 2, screenW, fontHeight + 6);
            draw(Data.lang[0][3], colors[4], colors[1], halfW, listY + ((fontHeight + 5) * 2), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[0][3], colors[1], colors[4], halfW, listY + ((fontHeight + 5) * 2), Graphics.TOP | Graphics.HCENTER);
        }
        if (menuPos == 4) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 5) * 3) - 2, screenW, fontHeight + 6);
            draw(Data.lang[0][4], colors[4], colors[1], halfW, listY + ((fontHeight + 5) * 3), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[0][4], colors[1], colors[4], halfW, listY + ((fontHeight + 5) * 3), Graphics.TOP | Graphics.HCENTER);
        }
        if (menuPos == 5) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 5) * 4) - 2, screenW, fontHeight + 6);
            draw(Data.lang[0][5], colors[4], colors[1], halfW, listY + ((fontHeight + 5) * 4), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[0][5], colors[1], colors[4], halfW, listY + ((fontHeight + 5) * 4), Graphics.TOP | Graphics.HCENTER);
        }
        animCounter %= 10;

        // Input runs only while a key is held. Up and down move the selection and wrap between
        // rows 1 and 5, codes 8, 97 and 98 pick the row, and 99 opens the exit screen. Each
        // handled key is zeroed, so one press acts once.
        if (keyHeld) {
            if (key == 1 && menuPos > 1) {
                key = 0;
                --menuPos;
                return;
            }
            if (key == 1 && menuPos == 1) {
                key = 0;
                menuPos = 5;
                return;
            }
            if (key == 6 && menuPos < 5) {
                key = 0;
                ++menuPos;
                return;
            }
            if (key == 6 && menuPos == 5) {
                key = 0;
                menuPos = 1;
                return;
            }
            if (menuPos == 1) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    // Drops the menu backdrop before newGame adds the in-game one.
                    clearAll();
                    newGame();
                    return;
                }
            } else if (menuPos == 2) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    screen = 128;
                    return;
                }
            } else if (menuPos == 3) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    screen = 4;
                    return;
                }
            } else if (menuPos == 4) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    screen = 7;
                    return;
                }
            } else if (menuPos == 5) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    screen = 256;
                    return;
                }
            }
            if (key == 99) {
                key = 0;
                screen = 256;
                return;
            }
        }
    }

    /**
     * Records screen, showing the best score and best level from mPref. Key 98 wipes the store and
     * writes both values back as "0", and key 99 returns to the main menu.
     */
    public final void highScores() {
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);

        // Draw background
        for (int i = 0; i < (screenW / bgImageW); ++i) {
            gfx.drawImage(bgImage, i * bgImageW, (screenH / 2) - bgHalfH, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(hdImage, (screenW / 2) - sbHalfW, 0, Graphics.TOP | Graphics.LEFT);

        // Alternate between two animation frames
        if (animCounter++ > 5) {
            gfx.drawImage(getImage("s54"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            gfx.drawImage(getImage("s55"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(inImage, inImageX, inImageY, Graphics.TOP | Graphics.LEFT);
        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);
        draw(Data.lang[1][0], colors[4], colors[1], scoresTitleX, hdHalfH - fontHeight / 2 - 2, Graphics.TOP | Graphics.LEFT);
        draw(Data.lang[1][1], colors[1], colors[7], halfW, listY, Graphics.HCENTER | Graphics.TOP);
        gfx.setColor(colors[0]);
        gfx.drawString(Data.lang[1][3], 7, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[1][4], scoresRightX, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        draw(main.mPref.get(Data.lang[1][1]), colors[1], colors[9], halfW, listY + (fontHeight + 5), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[1][2], colors[1], colors[7], halfW, listY + ((fontHeight + 5) * 3), Graphics.HCENTER | Graphics.TOP);
        draw(main.mPref.get(Data.lang[1][2]), colors[1], colors[9], halfW, listY + ((fontHeight + 5) * 4), Graphics.HCENTER | Graphics.TOP);
        animCounter %= 10;

        if (keyHeld) {
            // key is not zeroed here, so the reset runs again on every frame while the key stays
            // held.
            if (key == 98) {
                try {
                    main.mPref.remove();
                    main.mPref.put(Data.lang[1][1], "0");
                    main.mPref.put(Data.lang[1][2], "0");
                    main.mPref.save();
                } catch (RecordStoreException ex) {
                }
            }
            if (key == 99) {
                key = 0;
                menuPos = 1;
                screen = 1;
                return;
            }
        }
    }

    public final void gameInstruction() {
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);

        // Draw background
        for (int i = 0; i < (screenW / bgImageW); ++i) {
            gfx.drawImage(bgImage, i * bgImageW, (screenH / 2) - bgHalfH, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(hdImage, (screenW / 2) - sbHalfW, 0, Graphics.TOP | Graphics.LEFT);

        // Alternate between two animation frames
        if (animCounter++ > 5) {
            gfx.drawImage(getImage("s54"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            gfx.drawImage(getImage("s55"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);
        gfx.drawImage(inImage, inImageX, inImageY, Graphics.TOP | Graphics.LEFT);
        draw(Data.lang[2][0], colors[4], colors[1], instructionTitleX, hdHalfH - fontHeight / 2 - 2, Graphics.TOP | Graphics.LEFT);
        gfx.setColor(colors[0]);
        gfx.drawString(Data.lang[2][9], instructionRightX, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        // Seven lines of text start two rows above listY, with the row two below listY left empty.
        draw(Data.lang[2][2], colors[1], colors[7], halfW, listY - (fontHeight + 5) * 2, Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[2][3], colors[1], colors[7], halfW, listY - (fontHeight + 5), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[2][4], colors[1], colors[7], halfW, listY, Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[2][5], colors[1], colors[7], halfW, listY + (fontHeight + 5), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[2][6], colors[1], colors[7], halfW, listY + ((fontHeight + 5) * 3), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[2][7], colors[1], colors[7], halfW, listY + ((fontHeight + 5) * 4), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[2][8], colors[1], colors[7], halfW, listY + ((fontHeight + 5) * 5), Graphics.HCENTER | Graphics.TOP);
        animCounter %= 10;

        // Returns to wherever it was opened from: the pause menu when fromMainMenu is false, the
        // main menu otherwise.
        if (!fromMainMenu) {
            if (keyHeld) {
                if (key == 99) {
                    key = 0;
                    pauseSel = 0;
                    screen = 11;
                    return;
                }
            }
        } else if (keyHeld) {
            if (key == 99) {
                key = 0;
                menuPos = 1;
                screen = 1;
                return;
            }
        }
    }

    /**
     * About screen. Key 98 opens the links screen with the first link selected, and key 99 returns
     * to the main menu.
     */
    public final void aboutUs() {
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);

        // Draw background
        for (int i = 0; i < (screenW / bgImageW); ++i) {
            gfx.drawImage(bgImage, i * bgImageW, (screenH / 2) - bgHalfH, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(hdImage, (screenW / 2) - sbHalfW, 0, Graphics.TOP | Graphics.LEFT);

        // Alternate between two animation frames
        if (animCounter++ > 5) {
            gfx.drawImage(getImage("s54"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            gfx.drawImage(getImage("s55"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);
        gfx.drawImage(inImage, inImageX, inImageY, Graphics.TOP | Graphics.LEFT);
        draw(Data.lang[3][0], colors[4], colors[1], aboutTitleX, hdHalfH - fontHeight / 2 - 2, Graphics.TOP | Graphics.LEFT);
        gfx.setColor(colors[0]);
        gfx.drawString(Data.lang[3][8], 7, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[3][9], aboutRightX, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);


        draw(Data.lang[3][1], colors[1], colors[7], halfW, listY - (fontHeight + 5) * 2, Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[3][2], colors[1], colors[9], halfW, listY - (fontHeight + 5), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[3][3], colors[1], colors[7], halfW, listY + (fontHeight + 5), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[3][4], colors[1], colors[9], halfW, listY + ((fontHeight + 5) * 2), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[3][5], colors[1], colors[7], halfW, listY + ((fontHeight + 5) * 4), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[3][6], colors[1], colors[9], halfW, listY + ((fontHeight + 5) * 5), Graphics.HCENTER | Graphics.TOP);
        animCounter %= 10;

        if (keyHeld) {
            if (key == 98) {
                key = 0;
                pageSel = 0;
                screen = 6;
                linkSel = 0;
                return;
            }
            if (key == 99) {
                key = 0;
                menuPos = 1;
                screen = 1;
                return;
            }
        }
    }

    /**
     * Pause menu. Rows 0-4 resume, start a new game, go to the main menu, open instructions, or
     * ask to exit, and key 99 also resumes.
     */
    public final void pauseMenu() {
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);

        // Draw background
        for (int i = 0; i < (screenW / bgImageW); ++i) {
            gfx.drawImage(bgImage, i * bgImageW, (screenH / 2) - bgHalfH, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(hdImage, (screenW / 2) - sbHalfW, 0, Graphics.TOP | Graphics.LEFT);

        // Alternate between two animation frames
        if (animCounter++ > 5) {
            gfx.drawImage(getImage("s54"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            gfx.drawImage(getImage("s55"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);
        gfx.drawImage(inImage, inImageX, inImageY, Graphics.TOP | Graphics.LEFT);
        gfx.setColor(colors[0]);
        draw(Data.lang[4][0], colors[4], colors[1], pauseTitleX, hdHalfH - fontHeight / 2 - 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[4][6], 7, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[4][7], pauseRightX, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

        if (pauseSel == 0) {
            // Highlight menu
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY - 2, screenW, fontHeight + 6);
            draw(Data.lang[4][1], colors[4], colors[1], halfW, listY, Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[4][1], colors[1], colors[4], halfW, listY, Graphics.TOP | Graphics.HCENTER);
        }
        if (pauseSel == 1) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + (fontHeight + 5) - 2, screenW, fontHeight + 6);
            draw(Data.lang[4][2], colors[4], colors[1], halfW, listY + (fontHeight + 5), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[4][2], colors[1], colors[4], halfW, listY + (fontHeight + 5), Graphics.TOP | Graphics.HCENTER);
        }
        if (pauseSel == 2) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 5) * 2) - 2, screenW, fontHeight + 6);
            draw(Data.lang[4][3], colors[4], colors[1], halfW, listY + ((fontHeight + 5) * 2), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[4][3], colors[1], colors[4], halfW, listY + ((fontHeight + 5) * 2), Graphics.TOP | Graphics.HCENTER);
        }
        if (pauseSel == 3) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 5) * 3) - 2, screenW, fontHeight + 6);
            draw(Data.lang[4][4], colors[4], colors[1], halfW, listY + ((fontHeight + 5) * 3), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[4][4], colors[1], colors[4], halfW, listY + ((fontHeight + 5) * 3), Graphics.TOP | Graphics.HCENTER);
        }
        if (pauseSel == 4) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 5) * 4) - 2, screenW, fontHeight + 6);
            draw(Data.lang[4][5], colors[4], colors[1], halfW, listY + ((fontHeight + 5) * 4), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.lang[4][5], colors[1], colors[4], halfW, listY + ((fontHeight + 5) * 4), Graphics.TOP | Graphics.HCENTER);
        }
        animCounter %= 10;

        if (keyHeld) {
            if (key == 1 && pauseSel > 0) {
                key = 0;
                --pauseSel;
                return;
            }
            if (key == 1 && pauseSel == 0) {
                key = 0;
                pauseSel = 4;
                return;
            }
            if (key == 6 && pauseSel < 4) {
                key = 0;
                ++pauseSel;
                return;
            }
            if (key == 6 && pauseSel == 4) {
                key = 0;
                pauseSel = 0;
                return;
            }
            if (pauseSel == 0) {
                if (key == 8 || key == 97 || key == 98) {
                    // Resuming with no health goes back to screen 5, so the death sequence
                    // continues instead of normal play.
                    if (health[num] == 0) {
                        key = 0;
                        screen = 5;
                        return;
                    } else {
                        key = 0;
                        screen = 3;
                        return;
                    }
                }
            } else if (pauseSel == 1) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    clearAll();
                    newGame();
                    return;
                }
            } else if (pauseSel == 2) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    screen = 1;
                    return;
                }
            } else if (pauseSel == 3) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    screen = 4;
                    return;
                }
            } else if (pauseSel == 4) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    screen = 256;
                    return;
                }
            }
            if (key == 99) {
                key = 0;
                screen = 3;
                return;
            }
        }
    }

    /**
     * Links screen. Data.url[3..5] are the labels drawn, and Data.url[0..2] are the targets handed
     * to main.connectionRequest for the selected row. Up and down wrap over three rows, and key 99
     * returns to the about screen.
     */
    public final void drawLinks() {
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);

        // Draw background
        for (int i = 0; i < (screenW / bgImageW); ++i) {
            gfx.drawImage(bgImage, i * bgImageW, (screenH / 2) - bgHalfH, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(hdImage, (screenW / 2) - sbHalfW, 0, Graphics.TOP | Graphics.LEFT);

        // Alternate between two animation frames
        if (animCounter++ > 5) {
            gfx.drawImage(getImage("s54"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            gfx.drawImage(getImage("s55"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);
        gfx.drawImage(inImage, inImageX, inImageY, Graphics.TOP | Graphics.LEFT);
        gfx.setColor(colors[0]);
        draw(Data.lang[8][0], colors[4], colors[1], linksTitleX, hdHalfH - fontHeight / 2 - 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[8][4], 7, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[8][5], pauseRightX, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        draw(Data.lang[8][1], colors[1], colors[7], halfW, listY - (fontHeight + 5) * 2, Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[8][2], colors[1], colors[7], halfW, listY + (fontHeight + 5), Graphics.HCENTER | Graphics.TOP);
        draw(Data.lang[8][3], colors[1], colors[7], halfW, listY + ((fontHeight + 5) * 4), Graphics.HCENTER | Graphics.TOP);

        if (linkSel == 0) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY - (fontHeight + 6), screenW, fontHeight + 5);
            draw(Data.url[3], colors[9], colors[1], halfW, listY - (fontHeight + 5), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.url[3], colors[1], colors[9], halfW, listY - (fontHeight + 5), Graphics.TOP | Graphics.HCENTER);
        }
        if (linkSel == 1) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 4) * 2), screenW, fontHeight + 7);
            draw(Data.url[4], colors[9], colors[1], halfW, listY + ((fontHeight + 5) * 2), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.url[4], colors[1], colors[9], halfW, listY + ((fontHeight + 5) * 2), Graphics.TOP | Graphics.HCENTER);
        }
        if (linkSel == 2) {
            gfx.setColor(colors[7]);
            gfx.fillRect(0, listY + ((fontHeight + 4) * 5) + 3, screenW, fontHeight + 7);
            draw(Data.url[5], colors[9], colors[1], halfW, listY + ((fontHeight + 5) * 5), Graphics.TOP | Graphics.HCENTER);
        } else {
            draw(Data.url[5], colors[1], colors[9], halfW, listY + ((fontHeight + 5) * 5), Graphics.TOP | Graphics.HCENTER);
        }
        animCounter %= 10;

        if (keyHeld) {
            if (key == 1 && linkSel > 0) {
                key = 0;
                --linkSel;
                return;
            }
            if (key == 1 && linkSel == 0) {
                key = 0;
                linkSel = 2;
                return;
            }
            if (key == 6 && linkSel < 2) {
                key = 0;
                ++linkSel;
                return;
            }
            if (key == 6 && linkSel == 2) {
                key = 0;
                linkSel = 0;
                return;
            }
            if (linkSel == 0) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    main.connectionRequest(Data.url[0]);
                    return;
                }
            } else if (linkSel == 1) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    main.connectionRequest(Data.url[1]);
                    return;
                }
            } else if (linkSel == 2) {
                if (key == 8 || key == 97 || key == 98) {
                    key = 0;
                    main.connectionRequest(Data.url[2]);
                    return;
                }
            }
            if (key == 99) {
                key = 0;
                screen = 7;
                linkSel = 0;
                return;
            }
        }
    }

    /**
     * In-game HUD drawn over the rendered 3D frame: level number top-left, score top-right, health
     * percent bottom-right and frame rate centred at the bottom. On screen 5 it also updates the
     * stored records and shows the game-over text.
     */
    public final void gameInterface() {
        String gString;
        int fpsPad = textWidth(getFPS()) - 7;
        int hpWidth = textWidth(getHP());
        gfx.drawImage(hdImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);
        // Pads the level to two digits: lvl 0 shows 01 and lvl 9 shows 10.
        if ((lvl + 1) < 10) {
            gString = Data.lang[5][0] + " 0" + (lvl + 1);
        } else {
            gString = Data.lang[5][0] + " " + (lvl + 1);
        }
        gfx.setColor(colors[0]);
        gfx.drawString(gString, 7, sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(getHP(), screenW - hpWidth, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[5][4], 7, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(score, screenW - textWidth(score), sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(getFPS(), screenW / 2 - fpsPad / 2, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        animCounter %= 10;

        // Game over: store new records
        if (screen == 5) {
            int currentScore = Integer.parseInt(score, 10);
            int highestScore = Integer.parseInt(main.mPref.get(Data.lang[1][1]), 10);
            int highestLevels = Integer.parseInt(main.mPref.get(Data.lang[1][2]), 10);
            // A stored record is replaced when the current value is higher; mPref.remove runs
            // first, and its RecordStoreException is ignored.
            if (currentScore > highestScore) {
                try {
                    main.mPref.remove();
                } catch (RecordStoreException ex) {
                }
                String mScore = Integer.toString(currentScore);
                main.mPref.put(Data.lang[1][1], mScore);
            }
            if ((lvl + 1) > highestLevels) {
                try {
                    main.mPref.remove();
                } catch (RecordStoreException ex) {
                }
                // The level record is lvl + 1, the level reached counted from one.
                String mLevels = Integer.toString(lvl + 1);
                main.mPref.put(Data.lang[1][2], mLevels);
            }
            draw(Data.lang[5][3], colors[1], colors[4], halfW, halfH - (fontHeight >> 1), Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Exit confirmation. Key 98 quits through destroyApplication, and key 99 goes back to the
     * screen it came from, either the pause menu or the main menu.
     */
    public final void exitConfirmation() {
        gfx.setColor(colors[2]);
        gfx.fillRect(0, 0, screenW, screenH);

        // Draw background
        for (int i = 0; i < (screenW / bgImageW); ++i) {
            gfx.drawImage(bgImage, i * bgImageW, (screenH / 2) - bgHalfH, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(hdImage, (screenW / 2) - sbHalfW, 0, Graphics.TOP | Graphics.LEFT);

        // Alternate between two animation frames
        if (animCounter++ > 5) {
            gfx.drawImage(getImage("s54"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            gfx.drawImage(getImage("s55"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        gfx.drawImage(sbImage, (screenW / 2) - sbHalfW, screenH - (sbHalfH * 2), Graphics.TOP | Graphics.LEFT);

        gfx.drawImage(inImage, inImageX, inImageY, Graphics.TOP | Graphics.LEFT);
        draw(Data.lang[6][0], colors[4], colors[1], exitTitleX, hdHalfH - fontHeight / 2 - 2, Graphics.TOP | Graphics.LEFT);
        draw(Data.lang[6][1], colors[1], colors[7], halfW, halfH - (fontHeight >> 1), Graphics.TOP | Graphics.HCENTER);
        gfx.setColor(colors[0]);
        gfx.drawString(Data.lang[6][2], 7, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(Data.lang[6][3], exitRightX, screenH - sbHalfH - fontHeight / 2, Graphics.TOP | Graphics.LEFT);
        animCounter %= 10;

        if (!fromMainMenu) {
            if (keyHeld) {
                if (key == 98) {
                    destroyApplication();
                }
                if (key == 99) {
                    key = 0;
                    pauseSel = 0;
                    screen = 11;
                    return;
                }
            }
        } else {

            // Opened from the main menu, this branch doesn't require keyHeld.
            if (key == 98) {
                destroyApplication();
            }
            if (key == 99) {
                key = 0;
                pauseSel = 0;
                screen = 1;
                return;
            }
        }
    }

    /**
     * Applies at most one player action per update from the held key. The player falls back to its
     * idle frame first, so releasing a key ends the turn animation on the next update.
     */
    public final void navigation() {
        animBase[num] = animIdle;
        frameOffset[num] = 0;

        if (keyHeld) {
            // Fire
            if (key == 97 || key == 8) {
                // Only one bullet exists, so a fire press while it is still flying does nothing.
                if (spriteState[bulletIdx] == stateIdle) {
                    activate(bulletIdx, animFire, spriteX[num], spriteY[num], spriteZ[num], 1.f, 1);
                    return;
                }
            }
            if (key == 2) {
                // Left key
                if (spriteX[num] < camX + rightReach) {
                    spriteX[num] += speed;
                    animBase[num] = animLeft;
                    return;
                }
            } else if (key == 5) {
                // Right key
                if (spriteX[num] > camX - leftReach) {
                    spriteX[num] -= speed;
                    animBase[num] = animRight;
                    return;
                }
            } else if (key == 1) {
                // Move up
                if (spriteY[num] < maxY) {
                    // ypos is the camera height, so the view rises and falls with the player.
                    ypos += speed;
                    spriteY[num] += speed;
                    animBase[num] = animUp;
                    return;
                }
            } else if (key == 6) {
                // Move down
                if (spriteY[num] > minY) {
                    ypos -= speed;
                    spriteY[num] -= speed;
                    animBase[num] = animDown;
                    return;
                }
            } else if (key == 98 || key == 99) {
                key = 0;
                pauseSel = 0;
                screen = 11;
                return;
            }
        }
    }

    /**
     * Draws outlined text: the string is drawn at the eight neighbouring pixel offsets in colorA,
     * then once in colorB on top, giving a one-pixel outline.
     */
    public final void draw(String gString, int colorA, int colorB, int pos_x, int pos_y, int anchorPoint) {
        gfx.setFont(font);
        gfx.setColor(colorA);
        gfx.drawString(gString, pos_x - 1, pos_y - 1, anchorPoint);
        gfx.drawString(gString, pos_x - 1, pos_y, anchorPoint);
        gfx.drawString(gString, pos_x - 1, pos_y + 1, anchorPoint);
        gfx.drawString(gString, pos_x, pos_y - 1, anchorPoint);
        gfx.drawString(gString, pos_x, pos_y + 1, anchorPoint);
        gfx.drawString(gString, pos_x + 1, pos_y - 1, anchorPoint);
        gfx.drawString(gString, pos_x + 1, pos_y, anchorPoint);
        gfx.drawString(gString, pos_x + 1, pos_y + 1, anchorPoint);
        gfx.setColor(colorB);
        gfx.drawString(gString, pos_x, pos_y, anchorPoint);
    }

    /**
     * Places the camera on each update. During play it follows camX, ypos and zpos and rolls by
     * -spriteX[num] degrees about its view axis, so a player at x 10 tilts the view by 10°. On
     * screen 5 it instead rolls 2° further on each update.
     */
    public final void spinDeathCam() {
        if (screen == 5) {
            // Player death!
            spinAngle += 2;
            // spinAngle steps by 2 from 0, so it hits 256 exactly after 128 updates, about 2.6
            // seconds at 20 ms each. All game meshes are then hidden, makeBG restores the menu
            // scene and the main menu opens.
            if (spinAngle == 256) {
                key = 0;
                spinAngle = 0;
                System.gc();
                mesh.setRenderingEnable(false);
                floorMesh.setRenderingEnable(false);
                for (int i = 0; i < spriteCount; ++i) {
                    spriteMeshes[i].setRenderingEnable(false);
                }
                makeBG();
                screen = 1;
            } else {
                // camYaw is in degrees about y; startLevel sets it to -180.
                camera.setOrientation(camYaw, 0.0f, 1.0f, 0.0f);
                camera.setTranslation(camX, ypos, zpos);
                camera.postRotate(spinAngle, 0.0f, 0.0f, 1.0f);
            }
        } else {
            camera.setOrientation(camYaw, 0.0f, 1.0f, 0.0f);
            camera.setTranslation(camX, ypos, zpos);
            camera.postRotate(-spriteX[num], 0.0f, 0.0f, 1.0f);
        }
    }

    /**
     * Draws the world into the canvas graphics. bindTarget and releaseTarget must pair, and the 2D
     * HUD is drawn afterwards on the same gfx.
     */
    public final void renderWorld() {
        g3d.bindTarget(gfx);
        g3d.render(world);
        g3d.releaseTarget();
    }

    /**
     * Returns false unless both sprites are active. The sizes come from the caller, so the same
     * test serves bullet against enemy (6,6 against 2,2) and player against shot.
     */
    public final boolean hitTest(int aIndex, int bIndex, int aSizeX, int aSizeY, int bSizeX, int bSizeY) {
        // Box overlap test between two active sprites
        if (spriteState[aIndex] != stateActive || spriteState[bIndex] != stateActive) {
            return false;
        }
        int xF = spriteX[aIndex] - 20 + aSizeX;
        int xF2 = spriteX[bIndex] - 20 + bSizeX;
        int yF = spriteY[aIndex] + 20 - aSizeY;
        int yF2 = spriteY[bIndex] + 20 - bSizeY;

        if (xF2 > spriteX[aIndex] - aSizeX) {
            return false;
        }
        if ((spriteX[bIndex] - bSizeX) < xF) {
            return false;
        }
        if (yF2 < spriteY[aIndex] + aSizeY) {
            return false;
        }
        if ((spriteY[bIndex] + bSizeY) <= yF) {
            return true;
        }
        return false;
    }

    /**
     * Moves the bullet 16 units per update while the player moves 4, closing 12 per update. It is
     * therefore retired about 22 updates after launch, once it is 256 ahead of the player.
     */
    public final void moveBullet() {
        if (spriteZ[bulletIdx] >= spriteZ[num] + 256) {
            spriteState[bulletIdx] = stateIdle;
            spriteMeshes[bulletIdx].setRenderingEnable(false);
        }
        spriteZ[bulletIdx] += shotStep;
    }

    /**
     * One gameplay step, run on screens 3 and 5. It scrolls the camera, moves the player from
     * input, spawns or moves the enemies or the boss, moves shots and tests collisions. It then
     * sets the draw order, advances every sprite's state and animation, and places the camera.
     */
    public final void updateGame() {
        // The backdrop is placed 500 ahead of the camera before zpos advances, so it trails the
        // camera by one step.
        mesh.setTranslation(0.0f, 0.0f, zpos + 500);
        {
            zpos += scrollStep;
        }
        if (zpos % 100 == 0) {
            floorMesh.setTranslation(0.0f, 0.0f, 400 + 100 * floorStep);
            ++floorStep;
        }
        // No input is read while the player's death animation plays.
        if (spriteState[num] != stateDying) {
            if (spriteZ[num] < zpos + 40) {
                navigation();
            }
        }

        // The player moves with the camera, and while its gap to the camera is under 40 it gains
        // one extra unit and 0.025 alpha per update. Starting 10 ahead, it takes 30 updates to
        // reach 40 and ends at alpha 0.75.
        spriteZ[num] += scrollStep;

        if (spriteZ[num] < zpos + 40) {
            ++spriteZ[num];
            alpha[num] += 0.025f;
        }
        if (!bossSpawned) {
            // allDone is recomputed on each update and is true only when all six enemy slots are
            // idle.
            allDone = true;
            for (int i = 0; i < 6; ++i) {
                if (spriteState[i] != stateIdle) {
                    allDone = false;
                }
            }
            // The boss spawns once, after zpos passes levelEnd and all six enemy slots are idle.
            // Its six segments reuse slots 0-5, 30 units apart in z, each with bossHealth + lvl
            // health.
            if (zpos > levelEnd && allDone && !bossSpawned) {
                activate(0, animBoss0, 0, 30, zpos + 500, 1.f, bossHealth + lvl);
                activate(1, animBoss1, 0, 30, zpos + 530, 1.f, bossHealth + lvl);
                activate(2, animBoss2, 0, 30, zpos + 560, 1.f, bossHealth + lvl);
                activate(3, animBoss2, 0, 30, zpos + 590, 1.f, bossHealth + lvl);
                activate(4, animBoss3, 0, 30, zpos + 620, 1.f, bossHealth + lvl);
                activate(5, animBoss3, 0, 30, zpos + 650, 1.f, bossHealth + lvl);
                bossSpawned = true;
            }
        }
        // Boss movement and formation movement exclude each other, and the same flag picks the
        // matching collision routine below.
        if (bossSpawned) {
            updateBossMotion();
        } else {
            updateFormation();
        }
        moveEnemyShots();
        if (spriteState[bulletIdx] == stateActive) {
            moveBullet();
        }
        if (bossSpawned) {
            collideBoss();
        } else {
            collisions();
        }
        // Sort sprites by depth and assign layers so nearer sprites draw on top
        for (int i = 0; i < spriteCount; ++i) {
            order[i] = i;
            depth[i] = spriteZ[i];
        }
        sortSprites();
        for (int i = 0; i < spriteCount; ++i) {
            // After the ascending sort, order[0] is the nearest sprite and gets layer 13, while
            // the farthest gets 4, so nearer sprites draw later and on top. The layer lives on the
            // shared appearance, so two sprites showing the same frame share one layer.
            appearance[Data.frameAppearances[animBase[order[i]] + frameOffset[order[i]]]].setLayer(3 + spriteCount - i);
        }
        // Enemy slots: active ones animate, hit ones blink and then recover or die, and dying ones
        // play their explosion and then free the slot.
        for (int i = 0; i < 6; ++i) {
            if (spriteState[i] == stateActive) {
                advanceSprite(i);
            } else if (spriteState[i] == stateHit) {
                ++hitTimer[i];
                // Even hitTimer values show the sprite and odd ones hide it, giving a blink.
                if (hitTimer[i] % 2 == 0) {
                    spriteMeshes[i].setRenderingEnable(true);
                } else {
                    spriteMeshes[i].setRenderingEnable(false);
                }
                advanceSprite(i);
                if (health[i] == 0) {
                    // Slots 0-4 switch to the explosion, with the start frame offset by three per
                    // slot (slot 2 starts 6 frames in), while slot 5 is freed at once.
                    if (i < 5) {
                        spriteState[i] = stateDying;
                        frameOffset[i] = i * 3;
                        animBase[i] = animExplode;
                        hitTimer[i] = 0;
                    } else {
                        spriteState[i] = stateIdle;
                        spriteMeshes[i].setRenderingEnable(false);
                    }
                } else if (hitTimer[i] == 16) {
                    spriteMeshes[i].setRenderingEnable(true);
                    hitTimer[i] = 0;
                    frameOffset[i] = 0;
                    spriteState[i] = stateActive;
                }
            } else if (spriteState[i] == stateDying) {
                // A dying sprite that has fallen behind the player is drawn at half alpha.
                if (spriteZ[i] < spriteZ[num]) {
                    alpha[i] = 0.5f;
                }
                if (advanceSprite(i)) {
                    spriteState[i] = stateIdle;
                    spriteMeshes[i].setRenderingEnable(false);
                    // Boss slot 0 finishing its explosion ends the level: it awards a bonus, hides
                    // all game meshes, increments lvl and sets screen 9 to start the next level.
                    if (bossSpawned) {
                        if (i == 0) {
                            increaseScore(bossScores[rnd.nextInt(4)]);
                            mesh.setRenderingEnable(false);
                            floorMesh.setRenderingEnable(false);
                            for (int j = 0; j < spriteCount; ++j) {
                                spriteMeshes[j].setRenderingEnable(false);
                            }
                            ++lvl;
                            screen = 9;
                        }
                    }
                }
            }
        }
        // Enemy shots only animate here; moveEnemyShots moves them.
        for (int i = 6; i < 8; ++i) {
            if (spriteState[i] == stateActive) {
                advanceSprite(i);
            }
        }
        if (spriteState[num] == stateActive) {
            advanceSprite(num);
        } else if (spriteState[num] == stateDying) {
            // When the player's death animation finishes, the screen switches to 5, which keeps
            // this update running for the camera spin.
            if (advanceSprite(num)) {
                key = 0;
                screen = 5;
                spriteState[num] = stateIdle;
                spriteMeshes[num].setRenderingEnable(false);
            }
        } else if (spriteState[num] == stateHit) {
            ++hitTimer[num];
            if (hitTimer[num] % 2 == 0) {
                spriteMeshes[num].setRenderingEnable(true);
            } else {
                spriteMeshes[num].setRenderingEnable(false);
            }
            advanceSprite(num);
            // Out of health: the player's death animation starts from its first frame.
            if (health[num] == 0) {
                spriteState[num] = stateDying;
                frameOffset[num] = 0;
                animBase[num] = animPlayerDie;
            } else if (hitTimer[num] == 16) {
                spriteMeshes[num].setRenderingEnable(true);
                hitTimer[num] = 0;
                frameOffset[num] = 0;
                animBase[num] = animIdle;
                spriteState[num] = stateActive;
            }
        }
        if (spriteState[bulletIdx] == stateActive) {
            advanceSprite(bulletIdx);
        }
        spinDeathCam();
    }

    /**
     * Launches the enemy shot in shotSprite from srcIndex when the source lies within 16 of zpos +
     * range, the source is active and the shot slot is free. With range 400 and zpos 1000 the
     * source must lie between 1384 and 1416. The per-update step is the x and y offset to the
     * player divided by shotStep, so a source at x 10 with the player at x -6 gives -1 per update,
     * and slot picks which shotX, shotY, dxStep and dyStep entries are used.
     */
    public final void fireAt(int srcIndex, int slot, int shotSprite, int range) {
        if (spriteZ[srcIndex] > zpos + range - 16 && spriteZ[srcIndex] < zpos + range + 16 && spriteState[srcIndex] == stateActive && spriteState[shotSprite] == stateIdle) {
            animBase[shotSprite] = animEnemyShot;
            frameOffset[shotSprite] = 0;
            alpha[shotSprite] = 1.f;
            shotX[slot] = spriteX[srcIndex];
            shotY[slot] = spriteY[srcIndex];
            spriteZ[6] = spriteZ[srcIndex];
            dxStep[slot] = (float) (spriteX[num] - spriteX[srcIndex]) / shotStep;
            dyStep[slot] = (float) (spriteY[num] - spriteY[srcIndex]) / shotStep;
            spriteMeshes[shotSprite].setRenderingEnable(true);
            spriteState[shotSprite] = stateActive;
        }
    }

    /**
     * Moves each active enemy shot 16 units toward the camera and along its aim. x and y
     * accumulate in floats so fractional steps add up, and the sprite receives the truncated
     * values. A shot that falls 100 units behind zpos is freed.
     */
    public final void moveEnemyShots() {
        for (int i = 6; i < 8; ++i) {
            if (spriteState[i] == stateActive) {
                spriteZ[i] -= shotStep;
                shotX[i - 6] += dxStep[i - 6];
                shotY[i - 6] += dyStep[i - 6];
                spriteX[i] = (int) shotX[i - 6];
                spriteY[i] = (int) shotY[i - 6];
            }
            if (spriteZ[i] < zpos - 100) {
                spriteState[i] = stateIdle;
                spriteMeshes[i].setRenderingEnable(false);
            }
        }
    }

    /**
     * Moves the regular enemies: slots 0-3 move 4 units toward the camera per update and slots 4-5
     * move 2, so with the camera advancing 4 they close 8 and 6 units per update. Slot 2 also
     * fires once zpos passes levelEnd / (2 + lvl), which is 1500 in level 0.
     */
    public final void updateFormation() {
        for (int i = 0; i < 6; ++i) {
            if (i >= 4) {
                spriteZ[i] -= (scrollStep / 2);
            } else {
                spriteZ[i] -= scrollStep;
            }
            if (zpos > levelEnd / (2 + lvl) && i == 2) {
                fireAt(2, 0, 6, 400);
            }
            // An enemy 100 units behind zpos is recycled ahead of the camera. Once the level
            // distance is passed it goes idle instead, and six idle slots let updateGame spawn the
            // boss.
            if (spriteZ[i] < zpos - 100) {
                if (zpos > levelEnd) {
                    spriteState[i] = stateIdle;
                } else {
                    // The respawn distance shrinks with the level: 600 - 10 * lvl plus 0-299 ahead
                    // of zpos, so level 2 places an enemy 580-879 ahead.
                    spriteZ[i] = zpos + (500 + (100 - (lvl * 10))) + Math.abs(rnd.nextInt() % 300);
                    if (i >= 4) {
                        activate(i, animEnemy, rnd.nextInt() % 30, 10, spriteZ[i], 1.f, 1);
                    } else {
                        activate(i, enemyBases[Math.abs(rnd.nextInt() % 4)], rnd.nextInt() % 30, 10 + Math.abs(rnd.nextInt() % 30), spriteZ[i], 1.f, 1);
                    }
                }
            }
        }
    }

    /**
     * Formation collisions test the player's bullet against each enemy within 16 units in z, the
     * player against each enemy within 8, and each enemy shot against the player within 16. A
     * bullet kill scores killScore and frees the bullet. A crash or shot hit costs the player one
     * health point and starts its blink.
     */
    public final void collisions() {
        for (int i = 0; i < 6; ++i) {
            if ((spriteZ[i] > spriteZ[bulletIdx] - 16) && (spriteZ[i] < spriteZ[bulletIdx] + 16)) {
                if (hitTest(bulletIdx, i, 6, 6, 2, 2)) {
                    spriteState[i] = stateDying;
                    increaseScore(killScore);
                    animBase[i] = animExplode;
                    spriteState[bulletIdx] = stateIdle;
                    spriteMeshes[bulletIdx].setRenderingEnable(false);
                }
            }
            if ((spriteZ[i] > spriteZ[num] - 8) && (spriteZ[i] < spriteZ[num] + 8)) {
                if (hitTest(num, i, 4, 2, 2, 2)) {
                    spriteState[i] = stateDying;
                    spriteState[num] = stateHit;
                    hitTimer[num] = 1;
                    --health[num];
                    if (health[num] == -1) {
                        System.gc();
                        screen = 5;
                    }
                    alpha[i] = 0.5f;
                    animBase[i] = animExplode;
                    // vibrateOn gates both the vibration and the crash penalty.
                    if (vibrateOn) {
                        decreaseScores(crashPenalty);
                        Display.getDisplay(main).vibrate(50);
                    }
                }
            }
        }
        for (int i = 6; i < 8; ++i) {
            if ((spriteZ[i] > spriteZ[num] - 16) && (spriteZ[i] < spriteZ[num] + 16)) {
                if (hitTest(i, num, 8, 8, 4, 2)) {
                    spriteState[i] = stateIdle;
                    spriteState[num] = stateHit;
                    hitTimer[num] = 1;
                    --health[num];
                    if (health[num] == -1) {
                        System.gc();
                        screen = 5;
                    }
                    spriteState[i] = stateIdle;
                    spriteMeshes[i].setRenderingEnable(false);
                    if (vibrateOn) {
                        decreaseScores(crashPenalty);
                        Display.getDisplay(main).vibrate(50);
                    }
                }
            }
        }
    }

    /**
     * Boss collisions mirror collisions, except that a bullet hit damages the whole chain and
     * touching a segment hurts only the player.
     */
    public final void collideBoss() {
        for (int i = 0; i < 6; ++i) {
            if ((spriteZ[i] > spriteZ[bulletIdx] - 16) && (spriteZ[i] < spriteZ[bulletIdx] + 16)) {
                if (hitTest(bulletIdx, i, 6, 6, 2, 2)) {
                    // A hit on any segment costs all six segments one point and puts every one in
                    // stateHit, so the chain shares one health count. With bossHealth + lvl health,
                    // level 0 takes four hits.
                    for (int j = 0; j < 6; ++j) {
                        spriteState[j] = stateHit;
                        hitTimer[j] = 1;
                        --health[j];
                    }
                    spriteState[bulletIdx] = stateIdle;
                    spriteMeshes[bulletIdx].setRenderingEnable(false);
                }
            }
            if ((spriteZ[i] > spriteZ[num] - 8) && (spriteZ[i] < spriteZ[num] + 8)) {
                if (hitTest(num, i, 4, 2, 2, 2)) {
                    spriteState[num] = stateHit;
                    hitTimer[num] = 1;
                    --health[num];
                    if (health[num] == -1) {
                        System.gc();
                        screen = 5;
                    }
                    if (vibrateOn) {
                        decreaseScores(crashPenalty);
                        Display.getDisplay(main).vibrate(50);
                    }
                }
            }
        }
        for (int i = 6; i < 8; ++i) {
            if ((spriteZ[i] > spriteZ[num] - 16) && (spriteZ[i] < spriteZ[num] + 16)) {
                if (hitTest(i, num, 8, 8, 4, 2)) {
                    spriteState[num] = stateHit;
                    hitTimer[num] = 1;
                    --health[num];
                    if (health[num] == -1) {
                        System.gc();
                        screen = 5;
                    }
                    spriteState[i] = stateIdle;
                    spriteMeshes[i].setRenderingEnable(false);
                    if (vibrateOn) {
                        decreaseScores(crashPenalty);
                        Display.getDisplay(main).vibrate(50);
                    }
                }
            }
        }
    }

    /**
     * Game loop on its own thread. Each iteration dispatches one screen method by the screen code,
     * flushes to the display, then waits out the rest of frameTime. Nothing is drawn or updated
     * while the canvas is hidden, but the loop keeps pacing.
     */
    public final void run() {
        gfx = getGraphics();
        while (running) {
            try {
                long currentTime = System.currentTimeMillis();
                if (isShown()) {
                    if (screen == 1) {
                        mainMenu();
                        // fromMainMenu records which menu was shown last. Instructions and exit
                        // confirmation use it to return to the pause menu (false) or the main menu
                        // (true).
                        fromMainMenu = true;
                    } else if (screen == 256) {
                        exitConfirmation();
                    } else if (screen == 128) {
                        highScores();
                    } else if (screen == 4) {
                        gameInstruction();
                    } else if (screen == 6) {
                        drawLinks();
                    } else if (screen == 7) {
                        aboutUs();
                    } else if (screen == 9) {
                        drawBackground();
                    } else if (screen == 10) {
                        startLevel();
                    } else if (screen == 3) {
                        updateGame();
                        renderWorld();
                        gameInterface();
                    } else if (screen == 11) {
                        pauseMenu();
                        fromMainMenu = false;
                    } else if (screen == 5) {
                        // Game over keeps the world updating, so the death animation and the
                        // camera spin play under the game-over text.
                        updateGame();
                        renderWorld();
                        gameInterface();
                    }
                    flushGraphics();
                }
                long deltaTime = System.currentTimeMillis() - currentTime;
                // If the iteration took 12 ms the thread waits 8; if it overran, it only yields.
                if (deltaTime < frameTime) {
                    synchronized (this) {
                        this.wait(frameTime - deltaTime);
                    }
                } else {
                    Thread.yield();
                }
            } catch (InterruptedException e) {
                System.out.println(Data.lang[7][0] + e.getMessage());
            } finally {
                System.gc();
            }
        }
    }

    /**
     * Bubble sort of the ten depth entries into ascending z, carrying order along; it makes 45
     * comparisons per update.
     */
    public final void sortSprites() {
        for (int i = spriteCount - 1; i > 0; --i) {
            for (int j = 0; j < i; ++j) {
                if (depth[j] > depth[j + 1]) {
                    swapEntries(j, j + 1);
                }
            }
        }
    }

    /**
     * Swaps depth and order together, so order[i] always names the slot whose z is depth[i].
     */
    public final void swapEntries(int a, int b) {
        int tmp_depth = depth[a];
        depth[a] = depth[b];
        depth[b] = tmp_depth;

        int tmp_order = order[a];
        order[a] = order[b];
        order[b] = tmp_order;
    }

    /**
     * Allocates every per-slot array and one quad mesh per slot. The appearance array gets
     * appCount + 2 entries so that slots 33 and 34 exist, and this must run after makeVA and
     * before loadSpriteTextures.
     */
    public final void makeSprites() {
        order = new int[spriteCount];
        depth = new int[spriteCount];
        spriteMeshes = new Mesh[spriteCount];
        appearance = new Appearance[appCount + 2];

        compositingMode = new CompositingMode();
        compositingMode.setBlending(CompositingMode.ALPHA);

        Transform xform = new Transform();
        // Scale 10 turns the 2 by 2 unit square into a 20 by 20 unit sprite.
        xform.postScale(10.0f, 10.0f, 1);

        for (int i = 0; i < spriteCount; ++i) {
            spriteMeshes[i] = getMesh(xform, 1);
            world.addChild(spriteMeshes[i]);
        }
        spriteX = new int[spriteCount];
        spriteY = new int[spriteCount];
        spriteZ = new int[spriteCount];
        spriteState = new int[spriteCount];
        frameOffset = new int[spriteCount];
        alpha = new float[spriteCount];
        hitTimer = new int[spriteCount];
        health = new int[spriteCount];
    }

    /**
     * Fills appearances 0-15 from images s0 to s15 as RGBA textures with clamped edges, modulate
     * blending so the mesh alpha factor fades them, and linear filtering. A missing image leaves
     * an untextured appearance rather than a null entry.
     */
    public final void loadSpriteTextures() {
        for (int i = 0; i < 16; ++i) {
            appearance[i] = new Appearance();
            appearance[i].setCompositingMode(compositingMode);
            Image img = getImage("s" + i);
            if (img != null) {
                Texture2D tex = new Texture2D(new Image2D(Image2D.RGBA, img));
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                tex.setBlending(Texture2D.FUNC_MODULATE);
                tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
                appearance[i].setTexture(0, tex);
            }
        }
    }

    /**
     * Each level takes 17 textures from Data.levelImages, cycling every three levels; lvl 4 reads
     * Data.levelImages[17..33]. Fresh Appearances replace whatever occupied slots 16-32.
     */
    public final void loadLevelTextures() {
        // Start of this level's block: lvl 0 reads entries 0-16, lvl 1 reads 17-33, lvl 2 reads
        // 34-50, and lvl 3 starts again at 0.
        int i = (lvl % 3) * 17;
        for (int j = 16; j < appCount; ++j) //loads level texture
        {
            appearance[j] = new Appearance();
            appearance[j].setCompositingMode(compositingMode);
            Image img = getImage("s" + Data.levelImages[i++]);
            if (img != null) {
                Texture2D tex = new Texture2D(new Image2D(Image2D.RGBA, img));
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                tex.setBlending(Texture2D.FUNC_MODULATE);
                tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
                appearance[j].setTexture(0, tex);
            }
        }
        // Slots 33 and 34 share one texture built from the level's first image.
        appearance[33] = new Appearance();
        appearance[33].setCompositingMode(compositingMode);
        appearance[34] = new Appearance();
        appearance[34].setCompositingMode(compositingMode);
        Image img = getImage("s" + Data.levelImages[(lvl % 3) * 17]);
        Texture2D tex;
        if (img != null) {
            tex = new Texture2D(new Image2D(Image2D.RGBA, img));
            tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
            tex.setBlending(Texture2D.FUNC_MODULATE);
            tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
            appearance[33].setTexture(0, tex);
            appearance[34].setTexture(0, tex);
        }
    }

    /**
     * Data.frameAppearances maps a frame number to an appearance index, and a -1 after a frame ends
     * that sequence. Returns true when the frame just shown was the last one and rewinds to frame
     * 0. Looping animations ignore the result, while one-shot ones such as explosions and player
     * death use it to finish.
     */
    public final boolean advanceSprite(int id) {
        // Example: a sequence whose frames sit at b, b+1 and b+2 with -1 at b+3 shows offsets 0, 1
        // and 2, and the third call returns true and resets the offset.
        int frame = animBase[id] + frameOffset[id];
        spriteMeshes[id].setAlphaFactor(alpha[id]);
        spriteMeshes[id].setAppearance(0, appearance[Data.frameAppearances[frame]]);
        // Position is applied only here, so changes to spriteX, spriteY or spriteZ show up once
        // the slot is advanced.
        spriteMeshes[id].setTranslation(spriteX[id], spriteY[id], spriteZ[id]);
        ++frameOffset[id];
        if (Data.frameAppearances[frame + 1] == -1) {
            frameOffset[id] = 0;
            return true;
        }
        return false;
    }

    /**
     * Adds points, may grant a bonus health point, then rebuilds the zero-padded six-digit string,
     * so 1450 becomes 001450.
     */
    public final void increaseScore(int gValue) {
        scoreValue += gValue;
        // At most one bonus health point per call, and only while health is below maxHealth. The
        // next threshold moves up by lifeScoreStep (1500).
        if (scoreValue > nextLifeScore && health[num] < maxHealth) {
            // For example, with nextLifeScore at 1500, reaching 1550 at health 9 gives health 10
            // and moves the threshold to 3000.
            nextLifeScore += lifeScoreStep;
            ++health[num];
        }
        if (scoreValue < 10) {
            score = "00000" + scoreValue;
        } else if (scoreValue >= 10 && scoreValue < 100) {
            score = "0000" + scoreValue;
        } else if (scoreValue >= 100 && scoreValue < 1000) {
            score = "000" + scoreValue;
        } else if (scoreValue >= 1000 && scoreValue < 10000) {
            score = "00" + scoreValue;
        } else if (scoreValue >= 10000 && scoreValue < 100000) {
            score = "0" + scoreValue;
        } else if (scoreValue >= 10000 && scoreValue < 999999) {
            score = "" + scoreValue;
        } else {
            scoreValue = 0;
        }
    }

    /**
     * Subtracts only when the score is at least 50, so with the penalty of 25 that the callers
     * pass, the score stays at 25 or more. Adding 1000000 and dropping the first digit pads the
     * result to six digits: 475 becomes 1000475 and then 000475.
     */
    public final void decreaseScores(int scoreValue_) {
        if (scoreValue >= 50) {
            scoreValue -= scoreValue_;
            score = Integer.toString(1000000 + scoreValue).substring(1);
        }
    }

    /**
     * Moves the boss: the head follows the precomputed path 4 entries per update, one lap of 256
     * entries every 64 updates. Each later segment closes its gap to the one before by integer
     * division by its position: segment 1 jumps onto segment 0, while segment 3 moves a third, so
     * a gap of 10 becomes a move of 3.
     */
    public final void updateBossMotion() {
        bossAngle = (bossAngle + 4) % 256;
        spriteX[0] = bossPathX[bossAngle];
        spriteY[0] = bossPathY[bossAngle];
        for (int i = 0; i < 5; ++i) {
            spriteX[i + 1] += ((spriteX[i] - spriteX[i + 1]) * 4) / ((i + 1) * 4);
            spriteY[i + 1] += ((spriteY[i] - spriteY[i + 1]) * 4) / ((i + 1) * 4);
        }
        // In z, the chain advances toward the camera at 4 per update until the head is within 40
        // of zpos, then backs off at 8 per update until it is more than 400 ahead, and repeats.
        // Slot 2 fires at range 340.
        if (spriteZ[0] < zpos + 40) {
            bossPhase = 1;
        } else if (spriteZ[0] > zpos + 400) {
            bossPhase = 0;
        }
        for (int i = 0; i < 6; ++i) {
            if (bossPhase == 0) {
                spriteZ[i] -= 4;
            } else {
                spriteZ[i] += 8;
            }
            fireAt(2, 0, 6, 400 - 60);
        }
    }

    /**
     * Precomputes the boss head path. x comes from Data.bossCoords read 64 entries (a quarter of
     * the table) ahead and scaled by 30/256. y comes from the same table at the current entry,
     * scaled by 20/256 and raised by 30, and indices wrap with % 256.
     */
    public final void makeAI() {
        bossPathX = new int[256];
        bossPathY = new int[256];
        bossDir = new int[256];
        for (int i = 0; i < 256; ++i) {
            int xIdx = (i + 64 + 256) % 256;
            int yIdx = (i + 256) % 256;
            bossPathX[i] = (Data.bossCoords[xIdx] * 30) >> 8;
            bossPathY[i] = 30 + ((Data.bossCoords[yIdx] * 20) >> 8);
            if (i < 32) {
                bossDir[i] = -4;
            } else {
                bossDir[i] = 8;
            }
        }
    }

    /**
     * Puts a slot into play: it sets the animation start, position, alpha and health, clears the
     * timer and frame offset, marks the slot active and makes its mesh visible. Enemies, boss
     * segments, the bullet and the player spawn through here, while fireAt sets up enemy shots
     * itself.
     */
    public final void activate(int id, int base, int x, int y, int z, float al, int health_) {
        animBase[id] = base;
        spriteX[id] = x;
        spriteY[id] = y;
        spriteZ[id] = z;
        alpha[id] = al;
        health[id] = health_;
        hitTimer[id] = 0;
        frameOffset[id] = 0;
        spriteState[id] = stateActive;
        spriteMeshes[id].setRenderingEnable(true);
    }

    /**
     * Four positions of three components and four texture pairs, stored as 2-byte shorts; the
     * strip array indexes these four vertices.
     */
    public final void makeVA() {
        mainVerts = new VertexArray(mainCoords.length / 3, 3, 2);
        mainVerts.set(0, mainCoords.length / 3, mainCoords);
        uvVerts = new VertexArray(coords.length / 2, 2, 2);
        uvVerts.set(0, coords.length / 2, coords);
        indexBuffer = new TriangleStripArray(stripIndices, stripLengths);
    }

    /**
     * Gives each mesh its own VertexBuffer over the shared arrays, with position scale 1 and
     * texture coordinates scaled by texScale. The transform passed in sizes and places the quad,
     * and later setTranslation calls act on a separate component of the node. The appearance is
     * left empty for the caller to set.
     */
    public final Mesh getMesh(Transform xform, float texScale) {
        VertexBuffer vbuf = new VertexBuffer();
        vbuf.setPositions(mainVerts, 1.f, null);
        vbuf.setTexCoords(0, uvVerts, texScale, null);
        Mesh m = new Mesh(vbuf, indexBuffer, null);
        m.setTransform(xform);
        return m;
    }

    /**
     * Reads the Boolean M3G property supportPerspectiveCorrection from Graphics3D.
     */
    public final boolean supportPerspectiveCorrection() {
        Hashtable props = Graphics3D.getProperties();
        return ((Boolean) props.get("supportPerspectiveCorrection")).booleanValue();
    }

    /**
     * Internal codes: 1 up, 6 down, 2 left, 5 right, 8 fire. Raw codes -5, -6 and -7 become 97, 98
     * and 99. The value stays in key until a handler consumes it by setting 0, and keyHeld
     * marks a key as held.
     */
    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
                key = 2;
                keyHeld = true;
                break;
            case Canvas.RIGHT:
                key = 5;
                keyHeld = true;
                break;
            case Canvas.UP:
                key = 1;
                keyHeld = true;
                break;
            case Canvas.DOWN:
                key = 6;
                keyHeld = true;
                break;
            case Canvas.FIRE:
                key = 8;
                keyHeld = true;
                break;
        }
        // Numeric keys 2, 4, 5, 6 and 8 map to the same codes as the game actions and return
        // early, so the soft key checks below are skipped.
        if (keyCode == Canvas.KEY_NUM4) {
            key = 2;
            keyHeld = true;
            return;
        } else if (keyCode == Canvas.KEY_NUM6) {
            key = 5;
            keyHeld = true;
            return;
        } else if (keyCode == Canvas.KEY_NUM2) {
            key = 1;
            keyHeld = true;
            return;
        } else if (keyCode == Canvas.KEY_NUM8) {
            key = 6;
            keyHeld = true;
            return;
        } else if (keyCode == Canvas.KEY_NUM5) {
            key = 8;
            keyHeld = true;
            return;
        } else if (keyCode == -5) {
            key = 97;
            keyHeld = true;
        }
        if (keyCode == -6) {
            key = 98;
            keyHeld = true;
        }
        if (keyCode == -7) {
            key = 99;
            keyHeld = true;
        }
    }

    /**
     * Releasing any mapped key clears keyHeld, which every handler checks first. key then
     * keeps its value but is ignored until the next press.
     */
    public final void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
                keyHeld = false;
                break;
            case Canvas.RIGHT:
                keyHeld = false;
                break;
            case Canvas.UP:
                keyHeld = false;
                break;
            case Canvas.DOWN:
                keyHeld = false;
                break;
            case Canvas.FIRE:
                keyHeld = false;
                break;
        }
        if (keyCode == Canvas.KEY_NUM4) {
            keyHeld = false;
            return;
        } else if (keyCode == Canvas.KEY_NUM6) {
            keyHeld = false;
            return;
        } else if (keyCode == Canvas.KEY_NUM2) {
            keyHeld = false;
            return;
        } else if (keyCode == Canvas.KEY_NUM8) {
            keyHeld = false;
            return;
        } else if (keyCode == Canvas.KEY_NUM5) {
            keyHeld = false;
            return;
        } else if (keyCode == -5) {
            keyHeld = false;
        }
        if (keyCode == -6) {
            keyHeld = false;
        }
        if (keyCode == -7) {
            keyHeld = false;
        }
    }

    public String[] lang;
    /**
     * Per-slot arrays are indexed by sprite slot and sized by makeSprites. order and depth are
     * scratch space for the draw sort, and bossPathX and bossPathY are filled by makeAI.
     */
    public int[] enemyBases, order, depth, spriteX, spriteY, spriteZ, spriteState, frameOffset, colors, bossPathX, bossPathY, bossDir, lvl_dist;
    /**
     * screen selects what run does: 1 main menu, 3 play, 4 instructions, 5 game over, 6 links, 7
     * about, 9 and 10 the level start, 11 pause, 128 records and 256 exit confirmation.
     */
    public int sentinel, ypos, zpos, minY, maxY, leftReach, rightReach, spinAngle, scrollStep, shotStep, spriteCount, appCount, stateActive,
            stateIdle, stateDying, stateHit, animIdle, animUp, animDown, animLeft, animRight, animFire, animEnemy,
            animExplode, animPlayerDie, animBoss0, animBoss1, animEnemyShot, animBoss2, animBoss3, num, bulletIdx, pageSel, lvl, screen,
            hitTimer[], health[], camX, scoreValue, nextLifeScore, pauseSel, animCounter, mainTitleX,
            mainRightX, scoresTitleX, scoresRightX, instructionTitleX, instructionRightX, aboutTitleX, aboutRightX, pauseTitleX, pauseRightX, linksTitleX, exitTitleX,
            exitRightX, inImageX, screenW, screenH, halfW, halfH, fontHeight, inImageY, bgImageW, bossAngle, bossPhase, bgHalfH, sbHalfW, sbHalfH, hdHalfH, menuSpan, listY, linkSel, maxHealth, killScore, crashPenalty, lifeScoreStep, min_length, floorStep, levelEnd,
            frameTime, bossHealth, spareAH, spareAK, spare1, spare2, spare3, spare4, spare5, spare6, spare7, spare8, spare9, spare10, spare11, spare12;
    /**
     * shotX and shotY hold the exact float positions of the two enemy shots, with dxStep and
     * dyStep as their per-update moves; alpha is the fade factor of each slot.
     */
    public float speed, scrWidthF, scrHeightF, dxStep[], dyStep[], camYaw, shotX[], shotY[], alpha[];
    public boolean running, fromMainMenu, vibrateOn, bossSpawned, allDone, spareAJ, keyHeld;
    /**
     * time and elapsedMs pair with startThread and stopThread, while frame, count, start and timer
     * belong to getFPS.
     */
    public long time, elapsedMs, frame, count, start, timer;
    /**
     * Main menu selection, from 1 to 5.
     */
    public int menuPos;
    // Key
    public int key;
}
