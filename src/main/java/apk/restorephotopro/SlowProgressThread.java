/*
 * Raises the fragment's progress counter by one after each sleep until it reaches 100, posting
 * each value to the dialog through the fragment's handler. It then waits two seconds, resets
 * progress to zero and dismisses the dialog from this thread. The scan task may overwrite the same
 * counter meanwhile.
 */
package apk.restorephotopro;

final class SlowProgressThread extends Thread
{
	final RecoveryFragment2 fragment;
	SlowProgressThread(RecoveryFragment2 rFragment)
	{
		super();
		fragment = rFragment;
	}
	
	public void run()
	{
		// The last threshold passed sets the sleep: progress 60 gives 10000 ms, 92 gives 150000 ms
		// and 96 gives 300000 ms.
		while (fragment.progress < 100)
		{ 
			int timeInterval = 2000;
			
			if (fragment.progress > 10)
			{
				timeInterval = 3000;
			}
			
			if (fragment.progress > 15)
			{
				timeInterval = 10000;
			}
			if (fragment.progress > 25)
			{
				timeInterval = 15000;
			}
			if (fragment.progress > 50)
			{
				timeInterval = 10000;
			}
			if (fragment.progress > 75)
			{
				timeInterval = 2000;
			}
			if (fragment.progress > 90)
			{
				timeInterval = 150000;
			}
			if (fragment.progress > 95)
			{
				timeInterval = 300000;
			}
			
			if (fragment.progress >= 100)
			{
				timeInterval = 10;
			}
			
			try
            {
				Thread.sleep(timeInterval);
		        // An interrupted sleep skips the increment, so that step is retried.
		        fragment.progress++;
            }
            catch (InterruptedException e)
            {
            	AppController.getInstance().log("Recovery", AppStrings.getInstance().slowSleepError);
                e.printStackTrace();
            }
            
            fragment.handler.post(new SlowProgressRunnable(this));
		}
		
		if (fragment.progress >= 100)
		{
			try
            {
	            Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
            	AppController.getInstance().log("Recovery", AppStrings.getInstance().slowDismissError);
                e.printStackTrace();
            }
            
			fragment.progress = 0;
			fragment.progressDialog.dismiss();
		}		
	}
}
