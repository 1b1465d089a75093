package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTCFReport;

import java.io.Writer;

/*package*/ final class CFRSaver implements Runnable
{
    /**
     * Runs the save as a Runnable. A failure is kept for getSavedException instead of leaving run.
     */
    CFRSaver(LVTCFReport cfr,
             Writer w)
    {
        cfreport_ = cfr;
        writer_ = w;
    }

    public void run()
    {
        try
        {
            cfreport_.save(writer_);
        }
        catch (Exception ex)
        {
            savedException_ = ex;
        }
        finally
        {
            // The writer is closed whether or not the save failed. A close failure is kept if the save succeeded.
            try
            {
                writer_.close();
            }
            catch (Exception closeEx)
            {
                if (savedException_ == null)
                {
                    savedException_ = closeEx;
                }
            }
        }
    }

    /**
     * Null unless the save or the close threw.
     */
    Exception getSavedException()
    {
        return savedException_;
    }

    private LVTCFReport cfreport_;
    private Writer writer_;
    private Exception savedException_;
}
