/*
 * Runs a box-pushing puzzle game as a MIDlet. On first start, startApp launches a thread that
 * builds every screen and command, shows a splash canvas, and then leaves commandAction to switch
 * screens by checking which command came from which displayable. Main-menu entries are matched by
 * their visible text. Adding "继续游戏" at the top therefore shifts the sound entry from index 3 to
 * index 4. Difficulty choice stays locked until a text message sent from payForm succeeds. Best
 * step counts for the ten levels are stored as two-byte records and read into the static scores
 * array at startup.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class JokoSoko extends MIDlet implements CommandListener {

    static final boolean soundEnabled = true;

    Display display;
    /**
     * The screen that startApp shows again on resume. Navigation code and pauseApp update it, and
     * destroyApp clears it.
     */
    Displayable currentScreen;
    /**
     * Where the help form's back command returns to. It is set to mainMenu or gameScreen just
     * before help is shown.
     */
    Displayable previousScreen;
    Form loadingForm;
    Form helpForm;
    Form aboutForm;
    Form exitForm;
    Form payForm;
    Form smsForm;

    SplashCanvas splashCanvas;

    BoardCanvas gameScreen;

    private Thread loaderThread;
    /**
     * A non-interactive gauge with a range of 0 to 40, placed on the loading form.
     */
    Gauge progressGauge;
    boolean unusedFlag;

    Command helpCommand;
    private Command extraCommand;
    private Command unusedCommand;
    Command selectCommand;
    Command exitCommand;
    private Command rankCommand;
    Command backCommand;
    Command sendCommand;
    private Command soundOnCommand;

    private Command soundOffCommand;
    List mainMenu;
    List difficultyMenu;
    /**
     * commandAction compares against these labels, so renaming one here also needs the matching
     * string there. The sound entry sits at index 3 until "继续游戏" is inserted above it.
     */
    String[] mainMenuItems = {
        "新的游戏",
        "游戏难度",
        "高分榜",
        "声音 开",
        "游戏帮助",
        "游戏关于",};

    String[] difficultyItems = {
        "难度 1",
        "难度 2",
        "难度 3",
        "难度 4",
        "难度 5",
        "难度 6",
        "难度 7",
        "难度 8",
        "难度 9",
        "难度 10"
    };

    /**
     * Chosen difficulty from 1 to 10. It maps to difficultyMenu index level - 1 and is passed to
     * loadLevel when a new game starts.
     */
    private byte level = 1;

    /**
     * Index i holds the best step count for level i + 1. The value 9999 marks a level with no
     * result.
     */
    public static int[] scores = new int[10];

    /**
     * Indexed by the BoardCanvas face constants and filled by the constructor. destroyApp sets it
     * to null.
     */
    static Image[] smileyImages;

    /**
     * These initializers call getAppProperty while the MIDlet is being constructed. A missing
     * attribute returns null, which string concatenation prints as "null".
     */
    final String versionText = "版本号 " + getAppProperty("MIDlet-Version");
    final String appName = getAppProperty("MIDlet-Name");
    final String splashPath = "/JokoSokoSplash.png";
    final String description = getAppProperty("MIDlet-Description");
    final String aboutText = appName + ", 版本号： " + getAppProperty("MIDlet-Version") + "\n 示例游戏工作室　\n 客服电话: \n ０００—５５５０１２３４";
    final String helpText = getAppProperty("MIDlet-Description")
            + " 按方向键的上/下/左/右键来控制搬运工把箱子推到目的地。 "
            + "目的地已经被标示出来，上面画有深色的矩形。 "
            + "需要被移动的箱子是蓝色的。它们只能被“推”到目的地.如果箱子被推到了目的地上，标示会变成“X”。"
            + "粉色的箱子也可以被推动，但是把它推到目的地是无效的。";

    final String smsText = " 努力了半天，你想看一下你的成绩在网络上的排名情况吗？ 按确定键将你的成绩发送到网上。 短信资费标准：1元/条。";

    final String smsHintText = " 你现在还不能选择其他难度,按确定键发送短信,使你有机会提前体验其他难度！";

    /**
     * Becomes true only after a successful send from payForm. Until then, every difficulty pick is
     * redirected to payForm and level stays unchanged.
     */
    private boolean paidFlag = false;

    /**
     * If one image fails to load, the IOException stops the sequence, so later slots stay null
     * while earlier ones keep their images.
     */
    public JokoSoko() {
        try {
            smileyImages = new Image[8];
            smileyImages[BoardCanvas.FACE_UP_1] = Image.createImage("/smily_u1.png");
            smileyImages[BoardCanvas.FACE_RIGHT_1] = Image.createImage("/smily_r1.png");
            smileyImages[BoardCanvas.FACE_LEFT_1] = Image.createImage("/smily_l1.png");
            smileyImages[BoardCanvas.FACE_DOWN_1] = Image.createImage("/smily_d1.png");
            smileyImages[BoardCanvas.FACE_UP_2] = Image.createImage("/smily_u2.png");
            smileyImages[BoardCanvas.FACE_RIGHT_2] = Image.createImage("/smily_r2.png");
            smileyImages[BoardCanvas.FACE_LEFT_2] = Image.createImage("/smily_l2.png");
            smileyImages[BoardCanvas.FACE_DOWN_2] = Image.createImage("/smily_d2.png");
        } catch (IOException e) {
        }
    }

    /**
     * Returns true only if the connection opened, the message was sent, and the close succeeded. A
     * Throwable while opening or sending clears sent. A connection that never opened returns false
     * at once, and a failed close also returns false.
     */
    public boolean sendSms(String smsCenterPort, String text) {

        // 短信中心的端口号

        MessageConnection smsconn = null;
        boolean sent = true;
        try {

            // open the connection    

            String smsAddr = "sms://" + smsCenterPort;
            smsconn = (MessageConnection) Connector.open(smsAddr);
            // create a text SMS message   

            TextMessage msg = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(smsAddr);
            // set the payload  

            msg.setPayloadText(text);

            // send the message    

            smsconn.send(msg);
        } catch (Throwable t) {
            sent = false;
        }
        if (null != smsconn) {
            try {
                smsconn.close();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }

        return sent;
    }

    /**
     * Each branch pairs a command with its source displayable, and commands are compared by
     * identity. This is why sendCommand and selectCommand can share one label and still be told
     * apart.
     */
    public void commandAction(Command c, Displayable d) {
        // This check is not part of the else-if chain below. The main-menu branch still runs
        // afterward, but each of its cases also requires c != exitCommand, so nothing else
        // happens.
        if (c == exitCommand && d == mainMenu) {
            currentScreen = exitForm;
            display.setCurrent(currentScreen);
        }

        if (d == mainMenu) {
            // mainMenu is an IMPLICIT list, so picking an entry delivers List.SELECT_COMMAND. The
            // label of the selected entry decides the action.
            if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("新的游戏") & c != exitCommand) {
                // The size equals mainMenuItems.length (6) only before the first insertion, so
                // repeated new games never add a second "继续游戏".
                if (mainMenu.size() == mainMenuItems.length) {
                    mainMenu.insert(0, "继续游戏", null);
                }
                gameScreen.loadLevel(level);
                currentScreen = gameScreen;
                display.setCurrent(currentScreen);
            } else if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("继续游戏") & c != exitCommand) {
                currentScreen = gameScreen;
                display.setCurrent(currentScreen);
            } else if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("游戏难度") & c != exitCommand) {
                currentScreen = difficultyMenu;
                // Highlights the current level. For example, level 3 selects index 2, "难度 3".
                difficultyMenu.setSelectedIndex(level - 1, true);
                display.setCurrent(currentScreen);
            } else if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("高分榜") & c != exitCommand) {
                String scoreText = "";
                // Builds ten lines, one per level, with no newline after the last. An unplayed
                // level reads "难度 1 : 9999 步".
                for (int i = 1; i < 11; i++) {
                    scoreText += "难度 " + i + " : " + scores[i - 1] + " 步";
                    if (i < 10) {
                        scoreText += "\n";
                    }
                }
                Alert rankAlert = new Alert("高分榜:", scoreText, null, AlertType.INFO);
                rankAlert.setTimeout(4000);
                // The alert closes after 4000 ms or when dismissed, and the display then returns
                // to mainMenu. currentScreen is not changed here.
                display.setCurrent(rankAlert, mainMenu);
            } else if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("游戏帮助") & c != exitCommand) {
                previousScreen = mainMenu;
                currentScreen = helpForm;
                display.setCurrent(currentScreen);
            } else if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("游戏关于") & c != exitCommand) {
                currentScreen = aboutForm;
                display.setCurrent(currentScreen);
            } else if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("声音 开") & c != exitCommand) {
                // The sound entry's index depends on whether "继续游戏" is present. With 6 entries it
                // is at 3; after a new game there are 7 entries and it is at 4.
                gameScreen.soundEnabled = false;
                if (mainMenu.size() == mainMenuItems.length) {
                    mainMenu.set(3, "声音 关", null);
                } else {
                    mainMenu.set(4, "声音 关", null);
                }
            } else if (mainMenu.getString(mainMenu.getSelectedIndex()).equals("声音 关") & c != exitCommand) {
                gameScreen.soundEnabled = true;
                if (mainMenu.size() == mainMenuItems.length) {
                    mainMenu.set(3, "声音 开", null);
                } else {
                    mainMenu.set(4, "声音 开", null);
                }
            }
        } else if (d == difficultyMenu && c == selectCommand) {
            // Without paidFlag, any choice is redirected to payForm and the current level is kept.
            if (paidFlag) {
                // Indices 0 to 9 become levels 1 to 10. For example, index 4 gives level 5.
                level = (byte) (difficultyMenu.getSelectedIndex() + 1);
                display.setCurrent(mainMenu);
            } else {
                currentScreen = payForm;
                display.setCurrent(currentScreen);
            }
        } else if (d == helpForm && c == backCommand) {
            currentScreen = previousScreen;
            display.setCurrent(currentScreen);
        } else if (d == aboutForm && c == backCommand) {
            currentScreen = mainMenu;
            display.setCurrent(currentScreen);
        } else if (c == selectCommand) {
            currentScreen = mainMenu;
            display.setCurrent(currentScreen);
        } else if (d == gameScreen) {
            if (c == helpCommand) {
                // Remembering gameScreen makes help's back command return to the game instead of
                // the menu.
                previousScreen = gameScreen;
                currentScreen = helpForm;
                display.setCurrent(currentScreen);
            } else if (c == backCommand) {
                currentScreen = mainMenu;
                display.setCurrent(currentScreen);
            }
        } else if (d == smsForm) {
            if (c == backCommand) {
                // Both commands are removed so the form starts empty the next time its commands
                // are set up. Index 0 of the menu holds "继续游戏" after a new game, so deleting it
                // leaves only a fresh start.
                smsForm.removeCommand(sendCommand);
                smsForm.removeCommand(backCommand);
                mainMenu.delete(0);
                currentScreen = mainMenu;
                display.setCurrent(currentScreen);
            } else if (c == sendCommand) {
                if (sendSms("555012345", "102010WR060510,GoodLuck!加qq群12345678获取更多游戏!")) {
                    // Wraps before the pre-increment. currentLevel 4 loads level 5, while 10
                    // becomes 0 and then loads level 1.
                    if (gameScreen.currentLevel >= 10) {
                        gameScreen.currentLevel = 0;
                    }
                    smsForm.removeCommand(sendCommand);
                    smsForm.removeCommand(backCommand);
                    gameScreen.loadLevel(++gameScreen.currentLevel);
                    currentScreen = gameScreen;
                    display.setCurrent(currentScreen);
                } else {
                    // If the send fails, the level does not advance and the menu is shown instead.
                    currentScreen = mainMenu;
                    display.setCurrent(currentScreen);
                }
            }
        } else if (d == exitForm) {
            if (c == exitCommand) {
                exit();
            } else if (c == sendCommand) {
                // The app exits only after a successful send. On failure exitForm stays on screen.
                if (sendSms("555012345", "102060WR060510" + scores + "i0i0")) {
                    exit();
                }
            }
        } else if (d == payForm) {
            if (c == backCommand) {
                currentScreen = mainMenu;
                display.setCurrent(currentScreen);
            } else if (c == sendCommand) {
                // Only a successful send unlocks difficulty choice. A failed send leaves payForm
                // showing with paidFlag still false.
                if (sendSms("555012345", "102010WR060510,GoodLuck!加qq群12345678获取更多游戏!")) {
                    currentScreen = difficultyMenu;
                    display.setCurrent(currentScreen);
                    paidFlag = true;
                }
            }
        } else {

            // soundOnCommand turns sound on and is swapped for soundOffCommand. Help and rank are
            // removed and re-added after it, so the three are attached in the same order as
            // before the swap.
            if (c == soundOnCommand) {
                gameScreen.soundEnabled = true;
                mainMenu.removeCommand(soundOnCommand);
                mainMenu.removeCommand(helpCommand);
                mainMenu.removeCommand(rankCommand);
                mainMenu.addCommand(soundOffCommand);
                mainMenu.addCommand(helpCommand);
                mainMenu.addCommand(rankCommand);
            } else if (c == soundOffCommand) {
                gameScreen.soundEnabled = false;
                mainMenu.removeCommand(soundOffCommand);
                mainMenu.removeCommand(helpCommand);
                mainMenu.removeCommand(rankCommand);
                mainMenu.addCommand(soundOnCommand);
                mainMenu.addCommand(helpCommand);
                mainMenu.addCommand(rankCommand);
            }
        }
    }

    /**
     * display is null only before the first load and after destroyApp. Any other call is a resume
     * that shows currentScreen again.
     */
    public void startApp() {
        if (display == null) {
            loaderThread = new Thread() {
                public void run() {
                    // display must be assigned before SplashCanvas is built, because its
                    // constructor calls setCurrent on it.
                    display = Display.getDisplay(JokoSoko.this);

                    exitCommand = new Command("退出", Command.SCREEN, 3);
                    helpCommand = new Command("游戏帮助", Command.SCREEN, 2);
                    backCommand = new Command("返回", Command.BACK, 1);
                    sendCommand = new Command("确定", Command.SCREEN, 1);
                    // This shares its label and priority with sendCommand but is a separate
                    // object. commandAction uses it to detect difficulty-list selections.
                    selectCommand = new Command("确定", Command.SCREEN, 1);
                    extraCommand = new Command("", Command.SCREEN, 4);
                    soundOffCommand = new Command("声音 关", Command.SCREEN, 2);
                    soundOnCommand = new Command("声音 开", Command.SCREEN, 2);
                    rankCommand = new Command("高分榜", Command.SCREEN, 3);

                    // load images
                    splashCanvas = new SplashCanvas(JokoSoko.this);

                    mainMenu = new List(
                            "Select",
                            Choice.IMPLICIT,
                            mainMenuItems,
                            null);
                    // The main menu starts with only the exit command. Its other actions come from
                    // selecting list entries.
                    mainMenu.addCommand(exitCommand);
                    mainMenu.setCommandListener(JokoSoko.this);
                    difficultyMenu = new List(
                            "Select",
                            Choice.IMPLICIT,
                            difficultyItems,
                            null);
                    // Setting the select command makes picking a difficulty deliver selectCommand
                    // instead of List.SELECT_COMMAND. The difficultyMenu branch in commandAction
                    // checks for exactly this.
                    difficultyMenu.setSelectCommand(selectCommand);
                    difficultyMenu.setCommandListener(JokoSoko.this);

                    gameScreen = new BoardCanvas(JokoSoko.this);
                    gameScreen.addCommand(helpCommand);
                    gameScreen.addCommand(backCommand);
                    gameScreen.setCommandListener(JokoSoko.this);

                    loadingForm = new Form(versionText);
                    loadingForm.append("\n" + description + "\n\n此游戏由示例游戏工作室开发.\n\n");

                    progressGauge = new Gauge("Loading the game...", false, 40, 0);
                    loadingForm.append(progressGauge);
                    loadingForm.setCommandListener(JokoSoko.this);

                    helpForm = new Form("游戏帮助:");
                    StringItem helpItem = new StringItem(null, helpText);
                    helpItem.setFont(BoardCanvas.smallPlainFont);
                    helpForm.append(helpItem);
                    helpForm.addCommand(backCommand);
                    helpForm.setCommandListener(JokoSoko.this);

                    aboutForm = new Form("游戏关于:");
                    StringItem aboutItem = new StringItem(null, aboutText);
                    aboutItem.setFont(BoardCanvas.smallPlainFont);
                    aboutForm.append(aboutItem);
                    aboutForm.addCommand(backCommand);
                    aboutForm.setCommandListener(JokoSoko.this);

                    // Fills scores before the high-score alert can be opened from the menu.
                    loadScores();

                    // If the MIDlet is paused and resumed during loading, startApp shows the
                    // splash again. SplashCanvas.dismiss later replaces this with mainMenu.
                    currentScreen = splashCanvas; // this should be called as soon as possible

                    exitForm = new Form("专注创新，用时代的心情居服！");
                    exitForm.append("\n\n  你可以发送短信，记录此刻的数据！短信资费标准：1元/条。 ");
                    exitForm.addCommand(exitCommand);
                    exitForm.addCommand(sendCommand);
                    exitForm.setCommandListener(JokoSoko.this);

                    payForm = new Form("提前体验其他难度");
                    payForm.append(smsText);
                    // The hint is used as the item's label, with empty body text.
                    StringItem payItem = new StringItem(smsHintText, "");
                    payItem.setFont(BoardCanvas.smallPlainFont);
                    payForm.append(payItem);
                    payForm.addCommand(backCommand);
                    payForm.addCommand(sendCommand);
                    payForm.setCommandListener(JokoSoko.this);

                    // checkSolved sets its title, message and commands.
                    smsForm = new Form("");
                    smsForm.setCommandListener(JokoSoko.this);
                }
            };

            loaderThread.start();
        } else {


            // Resume path. It shows the screen last recorded by navigation or pauseApp.
            display.setCurrent(currentScreen);
        }
    }

    /**
     * Records the screen on display so resume can restore it, unless currentScreen is mainMenu. If
     * the high-score alert is showing over the menu, resume brings back the menu rather than the
     * alert.
     */
    public void pauseApp() {

        if (currentScreen != mainMenu) {
            currentScreen = display.getCurrent();
        }
    }

    /**
     * destroyApp releases references, and notifyDestroyed then tells the application manager the
     * MIDlet has ended.
     */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Drops references to screens, commands and images. A later startApp would see display as null
     * and rebuild everything.
     */
    public void destroyApp(boolean unconditional) {
        display = null;
        currentScreen = null;
        helpForm = null;
        aboutForm = null;
        mainMenu = null;
        loadingForm = null;
        exitForm = null;
        payForm = null;
        smileyImages = null;
        progressGauge = null;
        helpCommand = null;
        sendCommand = null;
        selectCommand = null;
        exitCommand = null;
        backCommand = null;
        extraCommand = null;
        rankCommand = null;
        gameScreen = null;
        splashCanvas = null;
        loaderThread = null;
    }                                                           

    /**
     * Packs a step count into two base-100 digits, capped at 9999. For example, 1234 gives {12,
     * 34} and 20000 gives {99, 99}; each digit fits in a signed byte.
     */
    static byte[] encodeScore(int score) {
        byte[] data = new byte[2];
        if (score > 9999) {
            score = 9999;
        }
        data[0] = (byte) (score / 100);
        data[1] = (byte) (score % 100);
        return data;
    }

    /**
     * Opens or creates the "高分榜" store. A store with exactly ten records is decoded into scores.
     * Any other count causes the store to be rebuilt with ten 9999 records.
     */
    final void loadScores() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("高分榜", true);
        } catch (RecordStoreFullException e1) {
        } catch (RecordStoreNotFoundException e1) {
        } catch (RecordStoreException e1) {
        }
        // A store that cannot be opened is treated like a fresh one: every level gets 9999, and
        // nothing is written.
        if (rs == null) {
            // No store could be opened: play on with no best kept, as in a rebuilt store.
            for (int i = 0; i < 10; ++i) {
                scores[i] = 9999;
            }
            return;
        }
        try {
            // Any record count other than ten is rebuilt. For example, a store holding 3 records
            // is closed, deleted, recreated and refilled.
            if (rs.getNumRecords() != 10) {
                if (rs.getNumRecords() > 0) {
                    // An open store cannot be deleted.
                    rs.closeRecordStore();
                    deleteScores();
                }
                // For an empty store no deletion happens, so this second open of the same store
                // raises its open count to two.
                rs = RecordStore.openRecordStore("高分榜", true);
                for (int i = 1; i < 11; ++i) {
                    rs.addRecord(encodeScore(9999), 0, 2);
                    scores[i - 1] = 9999;
                }
            } else {
                for (int i = 1; i < 11; ++i) {
                    byte[] record = rs.getRecord(i);
                    // Reverses encodeScore. For example, {12, 34} gives 12 * 100 + 34 = 1234.
                    scores[i - 1] = record[0] * 100 + record[1];
                }
            }
        } catch (RecordStoreNotOpenException e1) {
        } catch (RecordStoreException e1) {
        }
        // RecordStore closes only after one closeRecordStore call per open. An empty store opened
        // twice needs two closes, and a close beyond the open count throws an exception that is
        // caught.
        try {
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

    /**
     * Deleting fails while the store is open, which is why loadScores closes it first. A failure
     * is only printed.
     */
    private void deleteScores() {
        try {
            RecordStore.deleteRecordStore("高分榜");
        } catch (RecordStoreException e) {
            e.printStackTrace();

        }

    }

    /**
     * A full-screen splash that draws one image centred on a fixed 176 x 208 area. A key press, a
     * pointer press or a timer three seconds after it is shown all lead to dismiss.
     */
    static class SplashCanvas
            extends GameCanvas {

        private Timer timer;
        private Image splashImage;
        private int width;
        private int height;
        private int imageX;
        private int imageY;
        private int halfImageHeight;
        private int spareValue;
        private Font titleFont;
        private Font textFont;
        private final JokoSoko jokoSoko;

        protected void showNotify() {
            // A new three-second task is scheduled each time the canvas becomes visible.
            timer.schedule(new SplashTask(this), 3000);
        }

        protected void keyPressed(int code) {
            dismiss();
        }

        protected void pointerPressed(int x, int y) {
            dismiss();
        }

        public void paint(Graphics g) {

            g.drawImage(splashImage, imageX, imageY, Graphics.VCENTER | Graphics.HCENTER);

        }

        /**
         * This can run on the timer thread or on the event thread. Cancelling the timer stops any
         * pending task from switching screens a second time.
         */
        private void dismiss() {
            timer.cancel();
            jokoSoko.currentScreen = jokoSoko.mainMenu;
            jokoSoko.display.setCurrent(jokoSoko.currentScreen);
        }

        SplashCanvas(JokoSoko parent) {
            // Passing false keeps key events flowing to keyPressed, so any key can skip the
            // splash.
            super(false);
            jokoSoko = parent;
            setFullScreenMode(true);
            timer = new Timer();
            // Fixed screen size. imageX and imageY below are its midpoints, 176 / 2 and 208 / 2,
            // where the image is drawn centred.
            width = 176;
            height = 208;
            titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            try {
                splashImage = Image.createImage(parent.splashPath);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            imageX = 88;
            imageY = 104;
            halfImageHeight = splashImage.getHeight() / 2;
            // The canvas shows itself as soon as it is built, before the loader thread finishes
            // the other screens.
            parent.display.setCurrent(this);
        }

        /**
         * Holds the canvas so the timer thread can call its private dismiss.
         */
        private static class SplashTask extends TimerTask {

            private final SplashCanvas canvas;

            public void run() {
                canvas.dismiss();
            }

            private SplashTask(SplashCanvas canvas) {
                this.canvas = canvas;
            }
        }
    }
}
