/*
 * Runs a box-pushing puzzle on a fixed 10 by 8 grid of Tile cells, drawn on a 176 by 208
 * full-screen GameCanvas. loadLevel fills the cells and the player position from hard-coded
 * layouts for levels 1 to 10. keyPressed turns each direction key into a step or a push by
 * rewriting the kind of the affected cells, then calls checkSolved. checkSolved counts boxes
 * resting on targets, stores a new best move count and hands control to the game's form. paint
 * composes the background, grid, tiles and counters in an offscreen image, then copies it to the
 * screen. loadLevel must run before the first paint or key press, because cells starts with no
 * tiles.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Besides drawing, the canvas owns all per-level play state, and the JokoSoko object passed in
 * supplies the display, main menu, form and commands it switches to.
 */
public class BoardCanvas extends GameCanvas {

    // Small plain system font for the help, about and pay texts and paint's status text.
    static final Font smallPlainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 声音效果
    SoundEffect stepSound;
    /**
     * stepSound plays on a plain step, pushSound on a push, and winSound when a level is solved
     * with a new best; each plays only while soundEnabled is true.
     */
    SoundEffect winSound;
    SoundEffect pushSound;
    
    // 人物朝向帧常量
    static final int FACE_UP_1 = 0;
    /**
     * The first frame of each direction is 0 to 3 and the second is the same value plus 4;
     * keyPressed picks between them with alternateFrame and passes the result to every tile's
     * draw.
     */
    static final int FACE_RIGHT_1 = 1;
    static final int FACE_LEFT_1 = 2;
    static final int FACE_DOWN_1 = 3;
    static final int FACE_UP_2 = 4;
    static final int FACE_RIGHT_2 = 5;
    static final int FACE_LEFT_2 = 6;
    static final int FACE_DOWN_2 = 7;

    // 当前朝向帧
    private int faceFrame;
    /**
     * Starts true, so the first press in any direction uses the _1 frame; keyPressed flips it
     * after every handled key while the level is unsolved.
     */
    private boolean alternateFrame; // 每次按键在两帧之间交替

    // 棋盘参数
    private final int columns = 10; // 游戏棋盘尺寸
    /**
     * The border test in loadLevel uses the literals 9 and 7, which equal columns - 1 and rows -
     * 1, so both must change together with these sizes.
     */
    private final int rows = 8; // 游戏棋盘尺寸
    private int boardPixelWidth;
    private int boardPixelHeight;

    // 屏幕参数
    private int screenWidth, screenHeight;
    private int cellSize; // 单元格尺寸
    private int hintCount;
    private int spriteSize; // 图形的尺寸 s=cellSize-2

    private int savedScore, maxLevel;

    private int frameDelay, retryCount;
    /**
     * Always the coordinates of the kind-1 cell. Each move updates this pair together with the two
     * cells' kinds, and the border walls keep it within columns 1 to 8 and rows 1 to 6.
     */
    private int playerCol, playerRow; // 玩家的位置
    /**
     * These are fields rather than locals and are shared as loop counters by loadLevel and
     * checkSolved; after either loop they hold 10 and 8.
     */
    private int scanCol, scanRow; // 存储扫描行和列的变量

    // 存储游戏数据的变量
    private Tile[][] cells;
    /**
     * In each of the ten layouts this equals the number of cells built with Tile(true), and
     * checkSolved needs exactly this many kind-3 cells on targets to finish.
     */
    private int targetCount;
    /**
     * 0 while playing and 1 once checkSolved finds every target covered; keyPressed ignores
     * direction keys while it is 1, and only loadLevel sets it back to 0.
     */
    int levelSolved;
    int currentLevel;
    /**
     * Counts calls to checkSolved since the last loadLevel, which means every non-soft key handled
     * while unsolved, including presses that move nothing.
     */
    public int moveCount;
    private boolean levelLoaded;
    private String winMessage;
    private JokoSoko game;
    
    boolean soundEnabled ; //有声音提示
    boolean ready;

    // 离屏缓冲及背景图
    private Graphics offscreenGraphics;
    /**
     * paint draws into offscreenGraphics and then copies offscreenImage to the canvas in one
     * drawImage, so the canvas receives each finished frame in a single call.
     */
    private Image offscreenImage;
    private Image backgroundImage;
    
    // 棋盘在屏幕上的偏移
    private int boardOffsetX;
    private int boardOffsetY;

    /**
     * Loads the three sounds and the background and builds the offscreen buffer. Board geometry
     * comes from fixed sizes rather than the canvas's reported size. No level is loaded here, so
     * loadLevel must follow before painting.
     */
    BoardCanvas(JokoSoko game) {
        // With suppressKeyEvents false, key events still reach keyPressed, which drives all play.
        super(false);
        
        this.setFullScreenMode(true);

        // loadLevel does not reset faceFrame, so only the first level starts facing down, and
        // later levels keep the last frame used.
        this.faceFrame = FACE_DOWN_1;
        this.alternateFrame = true;
        
        if (stepSound == null) {
            stepSound = new SoundEffect("/s1.wav", 0);
        }

        if (winSound == null) {
            winSound = new SoundEffect("/s2.wav", 0);
        }
        
        if (pushSound == null) {
            pushSound = new SoundEffect("/s3.wav", 0);
        }
        // If the background resource cannot be read, the exception is swallowed and
        // backgroundImage stays null.
        try {
            backgroundImage = Image.createImage("/background.png");
        
        } catch (IOException e) {
        }
        this.game = game;
        this.ready = false;
        this.soundEnabled = true;

        // The offscreen image, board offsets and paint's text positions are all computed from
        // these two values.
        this.screenWidth = 176;
        this.screenHeight = 208;

        // Same size as the screen, so paint's final copy lands at offset 0,0.
        this.offscreenImage = Image.createImage(screenWidth, screenHeight);
        this.offscreenGraphics = offscreenImage.getGraphics();

        this.cellSize = 17;
        System.out.println("cellWidth = " + cellSize);
        // With 17-pixel cells the board is 17 * 8 = 136 pixels high and 17 * 10 = 170 pixels wide.
        this.boardPixelHeight = cellSize * rows;
        this.boardPixelWidth = cellSize * columns;
        this.spriteSize = cellSize - 2;

        // 初始化单元表
        this.cells = new Tile[columns][rows];

        // Worked numbers: (176 - 170) / 2 = 3 and (208 - 136) / 2 + 10 = 46, so the board spans x
        // 3 to 173 and y 46 to 182.
        this.boardOffsetX = (screenWidth - boardPixelWidth) / 2;
        this.boardOffsetY = ((screenHeight - boardPixelHeight) / 2) + 10;
    }

    /**
     * Rebuilds every cell with a new Tile, sets the player position and target count for the
     * level, clears the solved flag and move count, then requests a repaint. Levels are 1 to 10.
     * Any other value builds only the border, leaving interior cells as the previous load left
     * them (null on a first load) and playerCol, playerRow and targetCount unchanged.
     */
    public void loadLevel(int level)
{
// 加载指定关卡
    levelSolved = 0;
    levelLoaded = true;
    
    currentLevel = level;
    moveCount = 0;
   
    

  

    // 填充单元格数组
    for (scanRow = 0 ; scanRow < rows ; scanRow ++) {
      for (scanCol = 0 ; scanCol < columns ; scanCol ++) {
        // The outer ring, column 0 or 9 and row 0 or 7, is a wall in every level. This keeps every
        // neighbour index keyPressed reads inside the array.
        if (scanCol == 0 || scanRow == 0 || scanCol == 9 || scanRow == 7) {
          // 创建固定边界墙
          cells[scanCol][scanRow] = new Tile(2);
        }else{
            // 内部单元格按关卡数据设置

            switch (level) {
            // Each case sets the same playerCol, playerRow and targetCount on every cell it
            // visits, then tests the cell against an if/else chain where the first match wins. A
            // coordinate listed in more than one branch takes the earliest, so in this case (2,3)
            // gets Tile(true) rather than a wall.
            case 1:
                playerCol = 1;
                playerRow = 3;
                targetCount = 1;
                
                // Tested first, so the start cell holds the player (kind 1) and matches playerCol
                // and playerRow for keyPressed.
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  }else if (scanCol == 5 && scanRow == 4) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if (scanCol == 2 && scanRow == 3) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 2 && scanRow == 3) || (scanCol == 3 && scanRow == 1) ||
(scanCol == 3 && scanRow == 3) || (scanCol == 3 && scanRow == 4) || (scanCol == 6 && scanRow == 1) || (scanCol == 6 && scanRow == 2) ||
(scanCol == 6 && scanRow == 3) || (scanCol == 5 && scanRow == 5) || (scanCol == 5 && scanRow == 6)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 2:
                playerCol = 1;
                playerRow = 3;
                targetCount = 2;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 4 && scanRow == 3) || (scanCol == 5 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 7 && scanRow == 3) || (scanCol == 7 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 6 && scanRow == 4)) {
                    // Tile(5) is the second pushable kind: keyPressed pushes it like a kind-3 box,
                    // but checkSolved does not count it.
                    cells[scanCol][scanRow] = new Tile(5);
                                                  } else if ((scanCol == 2 && scanRow == 3) || (scanCol == 3 && scanRow == 1) ||
(scanCol == 3 && scanRow == 3) || (scanCol == 3 && scanRow == 4) || (scanCol == 6 && scanRow == 2) || (scanCol == 6 && scanRow == 3) ||
(scanCol == 6 && scanRow == 5) || (scanCol == 6 && scanRow == 6)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 3:
                playerCol = 2;
                playerRow = 4;
                targetCount = 3;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 4 && scanRow == 3) || (scanCol == 4 && scanRow == 4) ||
(scanCol == 4 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 6 && scanRow == 2) || (scanCol == 6 && scanRow == 3) ||
(scanCol == 6 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 1 && scanRow == 6) || (scanCol == 2 && scanRow == 2) ||
(scanCol == 2 && scanRow == 3) || (scanCol == 3 && scanRow == 3) || (scanCol == 5 && scanRow == 2) || (scanCol == 5 && scanRow == 3) ||
(scanCol == 5 && scanRow == 5) || (scanCol == 5 && scanRow == 6) || (scanCol == 7 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 4:
                playerCol = 2;
                playerRow = 3;
                targetCount = 3;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 2 && scanRow == 2) || (scanCol == 2 && scanRow == 4) ||
(scanCol == 7 && scanRow == 3)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 2 && scanRow == 6) || (scanCol == 6 && scanRow == 3) ||
(scanCol == 8 && scanRow == 6)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 1 && scanRow == 5) || (scanCol == 3 && scanRow == 5) ||
(scanCol == 4 && scanRow == 3) || (scanCol == 5 && scanRow == 3) || (scanCol == 7 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(5);
                                                  } else if ((scanCol == 2 && scanRow == 3) || (scanCol == 1 && scanRow == 1) ||
(scanCol == 2 && scanRow == 1) || (scanCol == 2 && scanRow == 5) || (scanCol == 5 && scanRow == 2) || (scanCol == 6 && scanRow == 2) ||
(scanCol == 5 && scanRow == 4) || (scanCol == 6 && scanRow == 4) || (scanCol == 8 && scanRow == 3) || (scanCol == 8 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 5:
                playerCol = 3;
                playerRow = 5;
                targetCount = 3;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 3 && scanRow == 2) || (scanCol == 5 && scanRow == 2) ||
(scanCol == 7 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 5 && scanRow == 3) || (scanCol == 6 && scanRow == 3) ||
(scanCol == 6 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 1 || scanRow == 6) || (scanCol == 4 && scanRow == 2)) {
                    cells[scanCol][scanRow] = new Tile(5);
                                                  } else if ((scanCol == 2 && scanRow == 4) || (scanCol == 2 && scanRow == 5) ||
(scanCol == 4 && scanRow == 3) || (scanCol == 4 && scanRow == 3) || (scanCol == 6 && scanRow == 1) || (scanCol == 6 && scanRow == 2) ||
(scanCol == 7 && scanRow == 3) || (scanCol == 7 && scanRow == 1) || (scanCol == 7 && scanRow == 2) || (scanCol == 8 && scanRow == 1) ||
(scanCol == 8 && scanRow == 2)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 6:
                playerCol = 5;
                playerRow = 5;
                targetCount = 3;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 2 && scanRow == 4) || (scanCol == 3 && scanRow == 4) ||
(scanCol == 5 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 5 && scanRow == 1) || (scanCol == 5 && scanRow == 2) ||
(scanCol == 6 && scanRow == 3) || (scanCol == 6 && scanRow == 5) || (scanCol == 7 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(5);
                                                  } else if ((scanCol == 1 && scanRow == 2) || (scanCol == 8 && scanRow == 2) ||
(scanCol == 5 && scanRow == 3)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 2 && scanRow == 3) || (scanCol == 1 && scanRow == 1) ||
(scanCol == 8 && scanRow == 1) || (scanCol == 5 && scanRow == 2) || (scanCol == 1 && scanRow == 6) || (scanCol == 8 && scanRow == 6) ||
(scanCol == 4 && scanRow == 3) || (scanCol == 4 && scanRow == 4) || (scanCol == 4 && scanRow == 5) || (scanCol == 1 && scanRow == 3) ||
(scanCol == 2 && scanRow == 3) || (scanCol == 7 && scanRow == 3) || (scanCol == 8 && scanRow == 3)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 7:
                playerCol = 1;
                playerRow = 4;
                targetCount = 4;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 2 && scanRow == 2) || (scanCol == 4 && scanRow == 3) ||
(scanCol == 6 && scanRow == 4) || (scanCol == 7 && scanRow == 2)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 2 && scanRow == 5) || (scanCol == 2 && scanRow == 6) ||
(scanCol == 3 && scanRow == 5) || (scanCol == 3 && scanRow == 6)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 2 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(5);
                                                  } else if ((scanCol == 1 && scanRow == 1) || (scanCol == 1 && scanRow == 2) ||
(scanCol == 1 && scanRow == 5) || (scanCol == 1 && scanRow == 6) || (scanCol == 3 && scanRow == 2) || (scanCol == 4 && scanRow == 2) ||
(scanCol == 5 && scanRow == 2) || (scanCol == 4 && scanRow == 4) || (scanCol == 4 && scanRow == 5) || (scanCol == 4 && scanRow == 6) ||
(scanCol == 7 && scanRow == 1) || (scanCol == 8 && scanRow == 1) || (scanCol == 8 && scanRow == 4) || (scanCol == 8 && scanRow == 5) ||
(scanCol == 8 && scanRow == 6)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 8:
                playerCol = 8;
                playerRow = 2;
                targetCount = 3;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 3 && scanRow == 4) || (scanCol == 4 && scanRow == 3) ||
(scanCol == 6 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 2 && scanRow == 3) || (scanCol == 2 && scanRow == 4) ||
(scanCol == 2 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 7 && scanRow == 3) || (scanCol == 5 && scanRow == 4) ||
(scanCol == 4 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(5);
                                                  } else if ((scanCol == 1 && scanRow == 1) || (scanCol == 1 && scanRow == 2) ||
(scanCol == 1 && scanRow == 3) || (scanCol == 1 && scanRow == 6) || (scanCol == 2 && scanRow == 1) || (scanCol == 2 && scanRow == 2) ||
(scanCol == 2 && scanRow == 6) || (scanCol == 3 && scanRow == 1) || (scanCol == 3 && scanRow == 2) || (scanCol == 3 && scanRow == 6) ||
(scanCol == 4 && scanRow == 1) || (scanCol == 4 && scanRow == 6) || (scanCol == 5 && scanRow == 1) || (scanCol == 5 && scanRow == 3) ||
(scanCol == 5 && scanRow == 6) || (scanCol == 6 && scanRow == 1) || (scanCol == 6 && scanRow == 3) || (scanCol == 7 && scanRow == 1) ||
(scanCol == 8 && scanRow == 1) || (scanCol == 8 && scanRow == 4) || (scanCol == 8 && scanRow == 5) || (scanCol == 8 && scanRow == 6)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 9:
                playerCol = 1;
                playerRow = 2;
                targetCount = 5;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 2 && scanRow == 2) || (scanCol == 4 && scanRow == 2) ||
(scanCol == 5 && scanRow == 2) || (scanCol == 6 && scanRow == 2) || (scanCol == 7 && scanRow == 2)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 1 && scanRow == 5) || (scanCol == 2 && scanRow == 5) ||
(scanCol == 3 && scanRow == 5) || (scanCol == 5 && scanRow == 6) || (scanCol == 6 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanCol == 5 && scanRow == 1) || (scanCol == 1 && scanRow == 4) ||
(scanCol == 2 && scanRow == 4) || (scanCol == 3 && scanRow == 4) || (scanCol == 4 && scanRow == 4) || (scanCol == 6 && scanRow == 4) ||
(scanCol == 7 && scanRow == 4) || (scanCol == 1 && scanRow == 6) || (scanCol == 2 && scanRow == 6) || (scanCol == 3 && scanRow == 6) ||
(scanCol == 7 && scanRow == 6) || (scanCol == 8 && scanRow == 6)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            case 10:
                playerCol = 7;
                playerRow = 2;
                targetCount = 5;
                
                if (scanCol == playerCol && scanRow == playerRow) {
                    cells[scanCol][scanRow] = new Tile(1); // 一个玩家
                                                  } else if ((scanCol == 2 && scanRow == 2) || (scanCol == 5 && scanRow == 2) ||
(scanCol == 2 && scanRow == 4) || (scanCol == 4 && scanRow == 4) || (scanCol == 6 && scanRow == 4)) {
                    cells[scanCol][scanRow] = new Tile(3); // 一箱
                                                  }else if ((scanCol == 7 && scanRow == 1) || (scanCol == 7 && scanRow == 3) ||
(scanCol == 3 && scanRow == 3) || (scanCol == 3 && scanRow == 4) || (scanCol == 3 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(true);
                                                  } else if ((scanRow == 6)) {
                    // Every interior cell of row 6, columns 1 to 8, becomes kind 5 here, since no
                    // earlier branch of this case matches row 6.
                    cells[scanCol][scanRow] = new Tile(5);
                                                  } else if ((scanCol == 1 && scanRow == 1) || (scanCol == 2 && scanRow == 1) ||
(scanCol == 3 && scanRow == 1) || (scanCol == 4 && scanRow == 3) || (scanCol == 5 && scanRow == 3) || (scanCol == 6 && scanRow == 3) ||
(scanCol == 6 && scanRow == 5) || (scanCol == 7 && scanRow == 5) || (scanCol == 8 && scanRow == 3) || (scanCol == 8 && scanRow == 4) ||
(scanCol == 8 && scanRow == 5)) {
                    cells[scanCol][scanRow] = new Tile(2); // 内墙
                                                  } else {
                    cells[scanCol][scanRow] = new Tile(0);
                                                  }break;
            }
            }
          }
        }
    
    // Only requests a repaint; paint runs later on the UI thread.
    this.repaint();

  
    
}
    
    /**
     * Called by keyPressed after every handled key while unsolved. It counts the move, then scans
     * the whole grid for cells whose target flag is set and whose kind is 3, so kind-5 boxes and
     * the player standing on a target add nothing. When the count reaches targetCount it marks the
     * level solved and, for a new best only, records the score and shows the game's form.
     */
    private void checkSolved()
{
// 检查：是否所有箱子都已推到目标点上
    moveCount++;
    // Recounted from zero on every call rather than tracked push by push.
    int dotCount = 0;

    for (scanRow = 0 ; scanRow < rows ; scanRow ++)
    {
        for (scanCol = 0 ; scanCol < columns ; scanCol ++)
        {
            // Moves rewrite only kind and never replace a Tile, so a cell's target flag stays with
            // the cell while boxes and the player pass over it.
            if (cells[scanCol][scanRow].target)
            {
                if (cells[scanCol][scanRow].kind == 3)
                {
                    dotCount ++; // 目标点上有一个箱子
                }
            }
        }
    }

    // 如果所有目标都已被占据
    if (dotCount == targetCount)
    {
        // 显示更新
       this.repaint();
        // 暂停片刻
       this.serviceRepaints();
       // repaint plus serviceRepaints forces the final push onto the screen before the 800 ms
       // pause; an interrupted sleep only ends the pause early.
       try {  Thread.sleep(800); } catch (InterruptedException ie) {};
        // 关卡完成
        levelSolved = 1;
       
       // 只有刷新最少步数时才继续
       if(moveCount >= JokoSoko.scores[currentLevel-1]) return;
       // Reached only when moveCount is below the stored best for this level. scores is indexed
       // from 0 and levels from 1, so level 3 uses scores[2]. For example, with a best of 20,
       // solving in 18 stores 18, while solving in 20 returns above. That return skips the record,
       // the message and the form, leaving the solved canvas on screen.
       JokoSoko.scores[currentLevel-1]=moveCount;
       //保存移动分数
            RecordStore rs = null;
   

  
    /* 打开已有的记录库 */
      try {
    // With createIfNecessary false, the store opens only if it already exists, and any RMS failure
    // leaves rs null.
    rs = RecordStore.openRecordStore("高分榜", false);
      } catch (RecordStoreFullException e) {
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
      }

     
      // Without a store the new best is kept in scores alone.
      if (rs != null) {
          try {
              // Overwrites record ID currentLevel, which starts at 1 like record IDs, with the
              // first two bytes of encodeScore's result. A record that does not exist yet raises a
              // RecordStoreException subclass, which is swallowed.
              rs.setRecord(currentLevel,JokoSoko.encodeScore(moveCount),0,2);
          } catch (RecordStoreFullException e) {
          } catch (RecordStoreException e) {
          }
          try {
              // Closes the store whether or not the write succeeded.
              rs.closeRecordStore();
          } catch (RecordStoreException e) {
          }
          try {
              rs.closeRecordStore();
          } catch (RecordStoreException e) {
          }
          try {
              rs.closeRecordStore();
          } catch (RecordStoreException e) {
          }
      }

       winMessage="恭喜你！\n 你玩到了第 "+currentLevel+"个难度！\n 你只用了 "+moveCount+" 步就搞定了！"
    		   +"\n 想挑战下一难度吗？\n 按右软件（确定）得到下一关的通行证。\n 资费标准：1元/条。 ";
       if(currentLevel == 10){
    	   winMessage=winMessage+"\n.游戏结束.";
       }
       // The form text reports moveCount, and level 10 gets an extra end-of-game line below.
       winMessage = " 恭喜你！\n 你只用了 "+moveCount+" 步就搞定了！\n 想挑战下一难度吗？\n 按右软键（继续）可发送短信\n 得到下一关的通行证。\n 短信资费标准：1元/条。 ";
        if(currentLevel == 10){
    	   winMessage=winMessage+"\n.游戏结束.";
       }
        // 记录当前屏幕为短信表单
        game.currentScreen = game.smsForm;

        // 清除表单中已有的第一项（索引为0）
        if(game.smsForm.size() > 0) game.smsForm.delete(0);
                
        // 显示带状态消息的短信表单
        game.smsForm.append(winMessage);
        // Level 10 gets only the back command, and other levels also get the send command. In
        // MIDP, adding a command already on a screen has no effect, so repeated wins do not
        // duplicate them.
        if(currentLevel == 10){
        	// 如果玩到最后一个系列,就没有发短信的按钮了
        	game.smsForm.addCommand(game.backCommand);
        }else{
        game.smsForm.addCommand(game.sendCommand);
        game.smsForm.addCommand(game.backCommand);
        }
        if(this.soundEnabled) winSound.play(false);
        game.smsForm.setTitle(" 挑战第 "+currentLevel+" 关成功！");
        // Setting the form current takes the display from this canvas, so keyPressed receives keys
        // again only after the game makes the canvas current.
        game.display.setCurrent(game.smsForm);
    }
}
    
    /**
     * The background goes first because the grid, tiles and counters drawn afterwards cover it,
     * and the whole frame is redrawn on every call.
     */
    public void paint(Graphics g)
{
// 先把整个场景绘制到离屏缓冲区，再绘制到画布上



    // 用背景纹理填充网格
    offscreenGraphics.drawImage(backgroundImage, (screenWidth-backgroundImage.getWidth())/2
    		, (screenHeight - backgroundImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    
    // 绘制棋盘网格和关卡数据
    drawGrid(offscreenGraphics);
    // 画信息（右——关卡，左——步数）
    offscreenGraphics.setColor(255, 200, 0);
    offscreenGraphics.setFont(smallPlainFont);
    
    // The level number is right-aligned 4 px from the right edge and the move count is
    // left-aligned at x 52, both at y 208 - 14 = 194, below the board's bottom at 182.
    offscreenGraphics.drawString(String.valueOf(currentLevel), screenWidth - 4, screenHeight - 14, Graphics.TOP | Graphics.RIGHT);    
    offscreenGraphics.drawString(String.valueOf(moveCount), 52, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
    

    
    // 缓冲区准备完毕，绘制到画布上

    
    
        // 缓冲图像居中绘制
          g.drawImage(offscreenImage, (screenWidth-offscreenImage.getWidth())/2
        		  , (screenHeight-offscreenImage.getHeight())/2, Graphics.TOP | Graphics.LEFT);
}

   
    /**
     * Draws only the interior grid lines, then asks every cell, borders included, to draw itself
     * at its column and row with the shared cell size, board offset and current faceFrame.
     */
    public void drawGrid(Graphics g)
    {
        // 绘制网格和游戏数据
        int row = 0;
        int col = 0;

        // 画网格
        g.setColor(0xAA, 0xAA, 0xDC);
        for (int i=1; i < columns; i++) {
            // Vertical lines for i = 1 to 9 sit at x = 3 + 17i, for example x = 20 for i = 1, and
            // run from y 46 to 177, 5 px short of the board's bottom edge.
            g.drawLine(boardOffsetX+(i*cellSize), boardOffsetY, boardOffsetX+(i*cellSize), (boardOffsetY+boardPixelHeight)-5);
        }
        
        for (int i=1; i < rows; i++) {
            // Horizontal lines for i = 1 to 7 sit at y = 46 + 17i, for example y = 63, and run
            // from x 3 to 168.
            g.drawLine(boardOffsetX, boardOffsetY+(i*cellSize), (boardOffsetX+boardPixelWidth)-5, boardOffsetY+(i*cellSize));
        }

        // 在格子里画格子元件
        for (row = 0; row < rows; row++) {
            for (col = 0; col < columns; col++) {
                cells[col][row].draw(col, row, cellSize, boardOffsetX, boardOffsetY, g, faceFrame);
            }
        }
    }

    /**
     * Soft keys leave for the main menu at any time. Any other key, while the level is unsolved,
     * updates the facing frame for a direction and tries a step or push. It then calls
     * checkSolved, repaints and flips the frame. Once the level is solved, non-soft keys do
     * nothing.
     */
    protected void keyPressed(int key) {

    	
    	
            // -6 and -7 are compared as raw key codes, not game actions, and taken as the soft
            // keys.
            if ((key == -6 || key == -7)) {
                // 软键返回主菜单
                game.display.setCurrent(game.mainMenu);
            } else {

                // 方向键处理
                if (levelSolved == 0) {
                    // 玩家正在移动

                    // 根据玩家的“移动”来更新单元格
                    // 然后再次显示网格

                    if (getGameAction(key) == RIGHT) {
                        // 右
                        faceFrame = FACE_RIGHT_2;
                        // With alternateFrame true the _1 frame is used, otherwise _2, so two
                        // right presses give FACE_RIGHT_1 and then FACE_RIGHT_2. The frame changes
                        // even when the player cannot move.
                        if (alternateFrame) {
                            faceFrame = FACE_RIGHT_1;
                        }

                        // A step needs the neighbour to be kind 0. The player's kind moves there
                        // and the old cell becomes 0, then playerCol follows so it keeps pointing
                        // at the kind-1 cell.
                        if (cells[playerCol + 1][playerRow].kind == 0) {
                            // 向右移动到正常地板，播放声音
                            cells[playerCol + 1][playerRow].kind = 1; // 玩家移到右边的空位
                            cells[playerCol][playerRow].kind = 0; // 清除玩家当前所在的空间

                            playerCol++;
                            if (this.soundEnabled) {
                                stepSound.play(false);
                            }
                        } else if ((cells[playerCol + 1][playerRow].kind == 3 || cells[playerCol + 1][playerRow].kind == 5)
                                && cells[playerCol + 2][playerRow].kind == 0) {
                            // 下一个位置是一个盒子，再下一个位置是空的：推动一个盒子-
                            if (this.soundEnabled) {
                                // A push needs a kind 3 or 5 cell next to the player and a kind-0
                                // cell beyond it. The playerCol + 2 look-ahead is evaluated only
                                // when a box is adjacent, and boxes only ever enter kind-0 cells,
                                // so none sits on the border and the index stays within the array.
                                pushSound.play(false);
                            }

                            // The box keeps its kind as it moves one cell, so a kind-5 box never
                            // becomes a counted kind-3 box.
                            if (cells[playerCol + 1][playerRow].kind == 3) {
                                cells[playerCol + 2][playerRow].kind = 3; // 箱子保持原类型
                            } else if (cells[playerCol + 1][playerRow].kind == 5) {
                                cells[playerCol + 2][playerRow].kind = 5; // 箱子保持原类型
                            }

                            // All three writes use the old playerCol, so the increment comes only
                            // after them; incrementing earlier would shift every index by one.
                            cells[playerCol + 1][playerRow].kind = 1; // 玩家移到箱子原来的位置
                            cells[playerCol][playerRow].kind = 0; // 清除玩家当前所在的空间

                            playerCol++;
                        }

                    } else if (getGameAction(key) == LEFT) {
                        // 左
                        faceFrame = FACE_LEFT_2;
                        if (alternateFrame) {
                            faceFrame = FACE_LEFT_1;
                        }

                        // Mirror of the right-hand step with playerCol - 1; the wall in column 0
                        // keeps the player at column 1 or more, so this index never drops below 0.
                        if (cells[playerCol - 1][playerRow].kind == 0) {
                            // 下一个位置是空的：向左移动-
                            cells[playerCol - 1][playerRow].kind = 1; // 玩家移到一个位置
                            cells[playerCol][playerRow].kind = 0; // 清除玩家当前所在的空间

                            playerCol--;

                            if (this.soundEnabled) {
                                stepSound.play(false);
                            }

                        } else if ((cells[playerCol - 1][playerRow].kind == 3 || cells[playerCol - 1][playerRow].kind == 5)
                                && cells[playerCol - 2][playerRow].kind == 0) {
                            // 下一个位置是一个盒子，再下一个位置是空的：推动一个盒子-

                            if (this.soundEnabled) {
                                pushSound.play(false);
                            }

                            // The kind-0 check on playerCol - 2 comes before this write, so a push
                            // never overwrites a wall or another box.
                            if (cells[playerCol - 1][playerRow].kind == 3) {
                                cells[playerCol - 2][playerRow].kind = 3; // 箱子保持原类型
                            } else if (cells[playerCol - 1][playerRow].kind == 5) {
                                cells[playerCol - 2][playerRow].kind = 5; // 箱子保持原类型
                            }

                            cells[playerCol - 1][playerRow].kind = 1; // 玩家移到箱子原来的位置
                            cells[playerCol][playerRow].kind = 0; // 清除玩家当前所在的空间

                            playerCol--;
                        }
                    }

                    // A separate if chain from left and right. getGameAction returns one action
                    // per key, so at most one direction is handled per press.
                    if (getGameAction(key) == UP) {
                        // 向上
                        faceFrame = FACE_UP_2;
                        if (alternateFrame) {
                            faceFrame = FACE_UP_1;
                        }

                        // Up decreases playerRow, and row 0 is wall, so playerRow - 1 stays at 0
                        // or more.
                        if (cells[playerCol][playerRow - 1].kind == 0) {
                            // 向上移动到正常地板，播放声音
                            cells[playerCol][playerRow - 1].kind = 1;
                            cells[playerCol][playerRow].kind = 0;

                            playerRow--;

                            if (this.soundEnabled) {
                                stepSound.play(false);
                            }

                        } else if ((cells[playerCol][playerRow - 1].kind == 3 || cells[playerCol][playerRow - 1].kind == 5)
                                && cells[playerCol][playerRow - 2].kind == 0) {
                            // 下一个位置是一个盒子，再下一个位置是空的：推动一个盒子-
                            if (this.soundEnabled) {
                                pushSound.play(false);
                            }

                            if (cells[playerCol][playerRow - 1].kind == 3) {
                                cells[playerCol][playerRow - 2].kind = 3; // 箱子保持原类型
                            } else if (cells[playerCol][playerRow - 1].kind == 5) {
                                cells[playerCol][playerRow - 2].kind = 5; // 箱子保持原类型
                            }

                            cells[playerCol][playerRow - 1].kind = 1; // 玩家移到箱子原来的位置
                            cells[playerCol][playerRow].kind = 0; // 清除当前占用的空间

                            // Updated last, after every write that uses the old row.
                            playerRow--;
                        }

                    } else if (getGameAction(key) == DOWN) {
                        // 向下
                        faceFrame = FACE_DOWN_2;
                        if (alternateFrame) {
                            faceFrame = FACE_DOWN_1;
                        }

                        // Down mirrors up with playerRow + 1 and + 2. A box is never on row 7, so
                        // the + 2 read stays at 7 or less when the box check passes.
                        if (cells[playerCol][playerRow + 1].kind == 0) {
                            // 下一个位置是空的：向下移动-
                            cells[playerCol][playerRow + 1].kind = 1;
                            cells[playerCol][playerRow].kind = 0;

                            playerRow++;

                            if (this.soundEnabled) {
                                stepSound.play(false);
                            }

                        } else if ((cells[playerCol][playerRow + 1].kind == 3 || cells[playerCol][playerRow + 1].kind == 5)
                                && cells[playerCol][playerRow + 2].kind == 0) {
                            // 下一个位置是一个盒子，再下一个位置是空的：推动一个盒子-
                            if (this.soundEnabled) {
                                pushSound.play(false);
                            }

                            if (cells[playerCol][playerRow + 1].kind == 3) {
                                cells[playerCol][playerRow + 2].kind = 3; // 箱子保持原类型
                            } else if (cells[playerCol][playerRow + 1].kind == 5) {
                                cells[playerCol][playerRow + 2].kind = 5; // 箱子保持原类型
                            }

                            cells[playerCol][playerRow + 1].kind = 1; // 玩家移到箱子原来的位置
                            cells[playerCol][playerRow].kind = 0; // 清除当前占用的空间

                            playerRow++;
                        }

                    }

                    // Once moved, check if puzzle is solved
                    // 移动后，检查拼图是否解决
                    checkSolved();

                    // Comes after checkSolved, so the repaint shows the updated move count;
                    // alternateFrame is then flipped for the next press.
                    repaint();

                    // 切换到另一帧
                    alternateFrame = !alternateFrame;


                } // 如果关卡当前不是解，则只允许移动


            } // 如果不是退出键的话-

        
    } // 按键


    

}
