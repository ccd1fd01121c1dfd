package app.context;

// ScriptListener can be added to a ScriptRunner to receive its
// notifications. All handlers do nothing by default.
public class ScriptListener
  {
    public void onOpened(ScriptEvent e) 
      {
      }

    public void onError(ScriptEvent e) 
      {
      }

    public void onReset(ScriptEvent e) 
      {
      }

    public void onClose(ScriptEvent e) 
      {
      }
  }
