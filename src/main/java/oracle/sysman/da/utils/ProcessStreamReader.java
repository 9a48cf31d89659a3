package oracle.sysman.da.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drains one stream of a running process (its standard output or standard error) on its own
 * thread, so the process never blocks on a full pipe.
 */
public class ProcessStreamReader extends Thread
{
    private final InputStream input;

    private final ByteArrayOutputStream gathered = new ByteArrayOutputStream();

    private volatile boolean stopped = false;

    /**
     * @param input the process stream to drain
     * @param type  OUTPUT or ERROR, used to name the thread
     */
    public ProcessStreamReader(InputStream input, String type)
    {
        super("ProcessStreamReader-" + type);
        this.input = input;
        setDaemon(true);
    }

    public void run()
    {
        byte[] buffer = new byte[8192];
        try
        {
            int read;
            while (!this.stopped && (read = this.input.read(buffer)) != -1)
            {
                synchronized (this.gathered)
                {
                    this.gathered.write(buffer, 0, read);
                }
            }
        }
        catch (IOException e)
        {
            // the stream was closed with its process: keep what was read
        }
    }

    /**
     * @return the text read so far, "" when nothing was read
     */
    public String getText()
    {
        synchronized (this.gathered)
        {
            return this.gathered.toString();
        }
    }

    /**
     * @return the number of bytes read so far
     */
    public int getByteCount()
    {
        synchronized (this.gathered)
        {
            return this.gathered.size();
        }
    }

    /**
     * Stops reading when stop is true; the text read so far stays available.
     */
    public void stopReading(boolean stop)
    {
        if (stop)
        {
            this.stopped = true;
            interrupt();
        }
    }
}
