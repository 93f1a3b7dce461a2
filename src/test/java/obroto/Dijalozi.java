/*
 * Answers option panes automatically in two ways and gives tests reflective access to the forms.
 * The varargs odgovaraj starts one shared answering thread the first time it is called; each call
 * adds input texts, which later input dialogs take in order. The List overload starts a new thread
 * on every call with its own answer function and its own message list. polje, upisi, pozovi and
 * naEdt let a test on its own thread read private fields, set text, call private methods and build
 * forms, with the Swing work done on the event thread.
 */
package obroto;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper for the Swing windows: answers every JOptionPane that opens (OK / YES, with the next
 * queued input for input dialogs), keeps its message, and reaches private fields and methods.
 */
public final class Dijalozi {

    /**
     * Both collections are concurrent because the test thread fills UNOSI and reads PORUKE while
     * the answering thread polls UNOSI and adds to PORUKE; nothing here clears them.
     */
    public static final Queue<String> UNOSI = new ConcurrentLinkedQueue<>();
    public static final List<String> PORUKE = new CopyOnWriteArrayList<>();
    private static Thread odgovarac;

    private Dijalozi() {
    }

    /**
     * synchronized, so two calls cannot both start a thread, and later calls only add their
     * inputs.
     */
    public static synchronized void odgovaraj(String... unosi) {
        UNOSI.addAll(List.of(unosi));
        if (odgovarac != null) {
            return;
        }
        odgovarac = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()
                                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                            PORUKE.add(String.valueOf(pane.getMessage()));
                            // Only a pane that wants input takes a queued text; when the queue is
                            // empty, poll gives null and the input value is left as it was.
                            String unos = pane.getWantsInput() ? UNOSI.poll() : null;
                            SwingUtilities.invokeAndWait(() -> {
                                if (unos != null) {
                                    pane.setInputValue(unos);
                                }
                                // OK_OPTION and YES_OPTION are both 0, so confirmation questions
                                // get YES as well.
                                pane.setValue(JOptionPane.OK_OPTION);
                            });
                            // Waits until the dialog is hidden, so the same pane is not recorded
                            // or answered twice.
                            while (w.isShowing()) {
                                Thread.sleep(10);
                            }
                        }
                    }
                } catch (Exception e) {
                    // the next round looks again
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests finish.
        odgovarac.setDaemon(true);
        odgovarac.start();
    }

    public static Object polje(Object o, String ime) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(ime);
        f.setAccessible(true);
        return f.get(o);
    }

    public static void upisi(Object o, String ime, String tekst) throws Exception {
        // Throws ClassCastException if the field is not a JTextField; setText runs on the event
        // thread and is waited for.
        JTextField t = (JTextField) polje(o, ime);
        SwingUtilities.invokeAndWait(() -> t.setText(tekst));
    }

    /** Calls a private method by name on the event thread and returns its result. */
    public static Object pozovi(Object o, String ime, Object... args) throws Exception {
        // Takes the first declared method whose name and parameter count match; overloads with the
        // same count are not told apart, and inherited methods are not searched.
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(ime) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object[] rez = new Object[1];
                Exception[] greska = new Exception[1];
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        // An exception thrown by the method itself arrives wrapped in
                        // InvocationTargetException.
                        rez[0] = m.invoke(o, args);
                    } catch (Exception e) {
                        greska[0] = e;
                    }
                });
                // Rethrows on the test thread, so the test fails at the pozovi call.
                if (greska[0] != null) {
                    throw greska[0];
                }
                return rez[0];
            }
        }
        throw new NoSuchMethodException(ime);
    }

    /**
     * Depth-first search for the exact label, where the first match wins and null means no button
     * has that text.
     */
    public static AbstractButton gumb(Container c, String tekst) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && tekst.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton b = gumb((Container) k, tekst);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A mouse click delivered straight to the component. */
    public static void klik(Component c) {
        // dispatchEvent delivers the event at once on the calling thread, bypassing the event
        // queue: a single click at 5,5 with no modifiers.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
    }

    /** Answers each option pane on the event thread with what the function gives for it, recording its message. */
    public static void odgovaraj(List<String> poruke, Function<JOptionPane, Object> odgovor) {
        // Each call starts its own daemon thread, which scans every 100 ms and does the whole scan
        // on the event thread.
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()
                                    && ((JDialog) w).getContentPane().getComponentCount() > 0
                                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                                JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                                // Locks the caller's list so the test can read it under the same
                                // lock while answers are added.
                                synchronized (poruke) {
                                    poruke.add(String.valueOf(pane.getMessage()));
                                }
                                Object vrijednost;
                                try {
                                    vrijednost = odgovor.apply(pane);
                                } catch (RuntimeException e) {
                                    // A failed answer closes the pane, so the program goes on.
                                    e.printStackTrace();
                                    vrijednost = JOptionPane.CLOSED_OPTION;
                                }
                                // The value becomes the pane's answer and closes its dialog, and
                                // the waiting show call returns it.
                                pane.setValue(vrijednost);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // Interrupting the thread is the only way this loop ends.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static <T> T naEdt(java.util.concurrent.Callable<T> posao) throws Exception {
        Object[] rez = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                rez[0] = posao.call();
            } catch (Exception e) {
                // A checked exception is wrapped, and invokeAndWait then throws it to the caller
                // inside an InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        @SuppressWarnings("unchecked")
        T t = (T) rez[0];
        return t;
    }
}
