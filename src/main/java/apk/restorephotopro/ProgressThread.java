/*
 * Background thread that raises the fragment's shared progress counter by one after each sleep and
 * posts a ProgressRunnable to show the new value. The loop ends once the counter reaches 100,
 * either by ticking or when ZipTask stores 100 into it. The thread then waits two seconds, resets
 * the counter to zero and dismisses the dialog.
 */
package apk.restorephotopro;

final class ProgressThread extends Thread
{
	final FileBrowserFragment fragment;
	
	ProgressThread(FileBrowserFragment fb)
	{
		fragment = fb;
	}
	
	public final void run()
	{
		while (fragment.progress < 100)
		{
			int sleeptime = 2000;
	    	
			// Later thresholds override earlier ones: at 30 the delay is 5000 ms and at 80 it is
			// 200000 ms.
			sleeptime = (fragment.progress > 10 ) ? 3000 : sleeptime;
			sleeptime = (fragment.progress > 15 ) ? 1000 : sleeptime;
			sleeptime = (fragment.progress > 25 ) ? 5000 : sleeptime;
			sleeptime = (fragment.progress > 50 ) ? 50000 : sleeptime;
			sleeptime = (fragment.progress > 75 ) ? 200000 : sleeptime;
			sleeptime = (fragment.progress > 90 ) ? 400000 : sleeptime;
			sleeptime = (fragment.progress > 95 ) ? 500000 : sleeptime;
			sleeptime = (fragment.progress >= 100 ) ? 10 : sleeptime;
	    	
	    	try
	    	{
	    		Thread.currentThread().sleep(sleeptime);
	    		// An interrupted sleep skips this step, so that round adds nothing.
	    		fragment.progress++;
	    	}
	    	
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
	    	
	    	fragment.handler.post(new ProgressRunnable(this));
		}
		
	    if (fragment.progress >= 100)
	    {
		    try { Thread.currentThread().sleep(2000); }
		    catch(InterruptedException e) { e.printStackTrace(); }

		    fragment.progress = 0;
		    fragment.progressDialog.dismiss();
	    }
	}
}
