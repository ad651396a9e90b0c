package host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Keeps what is printed on standard output (the stand-ins' lines) while still printing it. */
public final class Printed extends PrintStream {
    private final ByteArrayOutputStream kept;
    private final PrintStream was;

    private Printed(PrintStream was, ByteArrayOutputStream kept) {
        super(new java.io.OutputStream() {
            @Override public void write(int b) {
                kept.write(b);
                was.write(b);
            }
        }, true);
        this.was = was;
        this.kept = kept;
    }

    public static Printed start() {
        Printed printed = new Printed(System.out, new ByteArrayOutputStream());
        System.setOut(printed);
        return printed;
    }

    /** What was printed since start or the last take, and forgets it. */
    public synchronized String take() {
        flush();
        String text = kept.toString();
        kept.reset();
        return text;
    }

    public void stop() {
        System.setOut(was);
    }
}
