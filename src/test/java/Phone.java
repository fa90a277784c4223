import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts findplace in the emulator, headless, as the emulator starts it for a user, and works its
 * screens as a user does: commands by their labels, items read and typed through the MIDP API.
 */
class Phone {

    /**
     * Starts the emulator with the location stand-in reading the given fixes (none: no fixes file)
     * and with the given emulator options, and waits for the Direction Guide.
     */
    static findplace start(String fixes, String... options) throws Exception {
        System.clearProperty("location.fixes");
        if (fixes != null) {
            File file = File.createTempFile("fixes", ".txt");
            file.deleteOnExit();
            FileWriter out = new FileWriter(file);
            out.write(fixes);
            out.close();
            System.setProperty("location.fixes", file.getPath());
        }
        ArrayList<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
        args.addAll(Arrays.asList(options));
        args.add("findplace");
        Headless.main(args.toArray(new String[0]));
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof findplace);
        waitFor(() -> screen() != null);
        return (findplace) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable screen() {
        return Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Chooses the command with this label on the screen shown. */
    static void press(String label) throws Exception {
        Displayable screen = screen();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    /** The text of the shown form's item that starts with this prefix, or of its text field with this label. */
    static String item(String prefix) {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField && prefix.equals(form.get(i).getLabel())) {
                return ((TextField) form.get(i)).getString();
            }
            if (form.get(i) instanceof StringItem && ((StringItem) form.get(i)).getText().startsWith(prefix)) {
                return ((StringItem) form.get(i)).getText();
            }
        }
        return null;
    }

    /** Types text into the shown form's text field with this label. */
    static void type(String label, String text) {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString(text);
            }
        }
    }

    /** Picks this option in the shown form's choice group. */
    static void choose(String option) {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof ChoiceGroup) {
                ChoiceGroup choice = (ChoiceGroup) form.get(i);
                for (int j = 0; j < choice.size(); j++) {
                    choice.setSelectedIndex(j, choice.getString(j).equals(option));
                }
            }
        }
    }

    /** The entries of the shown list. */
    static ArrayList<String> names() {
        List list = (List) screen();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getString(i));
        }
        return names;
    }

    /** Selects this entry of the shown list. */
    static void select(String name) {
        List list = (List) screen();
        list.setSelectedIndex(names().indexOf(name), true);
        display().commandAction(List.SELECT_COMMAND, list);
    }

    /** Where this colour shows in the image: {left, top, right, bottom}, or null where it doesn't. */
    static int[] where(Image image, int rgb) {
        int width = image.getWidth();
        int[] pixels = new int[width * image.getHeight()];
        image.getRGB(pixels, 0, width, 0, 0, width, image.getHeight());
        int[] box = null;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == rgb) {
                int x = i % width, y = i / width;
                box = box == null ? new int[] {x, y, x, y}
                        : new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
            }
        }
        return box;
    }

    /** Waits until the screen with this title is shown; the emulator shows a new screen later. */
    static void shows(String title) throws Exception {
        waitFor(() -> screen() != null && title.equals(screen().getTitle()));
    }

    /** Waits up to ten seconds for the condition. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
