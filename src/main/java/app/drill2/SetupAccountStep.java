/*
 * Shows an AccountSetupPanel unless one of its skip rules applies, and ends when
 * SetupAccountListener receives the panel's completion command. IfNeeded and AskOnce are read once
 * from the step parameters. AskOnce depends on the ACCOUNT_SETUP_SHOWN flag in session control
 * state.
 */
package app.drill2;

import activity.ActivityParams;
import activity.CommandBase;
import account.setup.AccountSetupPanel;
import window.WindowPanel;

public class SetupAccountStep extends CommandBase
{
	public static String TYPE = "3D_SETUP_ACCOUNT";

	private AccountSetupPanel setupAccount = null;

    private boolean ifNeeded;
    
    private boolean askOnce;

    
	public SetupAccountStep(ActivityParams params)
	{
		super(params, TYPE);
        this.ifNeeded = params.hasParam("IfNeeded");
        this.askOnce = params.hasParam("AskOnce");
	}

	private void configureSetup()
	{
	    this.setupAccount.applyTheme(getSession().getMainPanel());
	}

	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		super.activate();

        // Skip rules, checked in order: IfNeeded when an account is already set up, a copy whose
        // 3D licence has expired or was never bought, and AskOnce once the panel has been shown.
        if(this.ifNeeded && getSession().getSettings().hasFtpAccount())
        {
            deactivate();
            refresh();
            return;
        }
        else if(!getSession().getDisplayManager().isLicensed())
        {
            deactivate();
            refresh();
            return;
        }
        else if(this.askOnce && getSession().getControlState().contains("ACCOUNT_SETUP_SHOWN"))
        {
            deactivate();
            refresh();
            return;
        }
       // The flag is set before the panel is built, so under AskOnce a failed build still counts
       // as shown.
       getSession().getControlState().putString("ACCOUNT_SETUP_SHOWN", "true");
		try
		{
	        this.setupAccount = new AccountSetupPanel(getSession());
	        this.setupAccount.setCompletionListener(new SetupAccountListener(this));
	        WindowPanel sequence = getSequence();
	        sequence.raiseCurtain();
	        sequence.setContent(this.setupAccount);
	        // The theme is applied after the panel is placed in the sequence and before start is
	        // called.
	        configureSetup();
	        this.setupAccount.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			deactivate();
			refresh();
		}
	}

	@Override
	public synchronized  void deactivate()
	{
		if(!isActive())
			return;
		// The panel is stopped before it leaves the sequence, and the reference is cleared so a
		// later activation builds a new one.
		if(this.setupAccount != null)
		    this.setupAccount.stop();
	    getSequence().removeContent(this.setupAccount);
        this.setupAccount = null;
		super.deactivate();
	}
}
