/*
 * Builds the tagged notifications sent to ScriptListener objects. Each static factory sets a type
 * code and stores one object, or two for runner events. Each getter casts and returns its object
 * only when the event's type matches, and otherwise returns null.
 */
package app.context;

import activity.ExitPage;

import app.dance.SongSelection;

import app.profile.ItemManager;

// Notification passed to ScriptListener objects. Only the getter
// matching the event's type returns a value.
public class ScriptEvent
  {
  /**
   * The getters compare the type field against these codes, so each code must differ from the
   * others and from 0.
   */
  public static int TYPE_RUNNER = 1;
  public static int TYPE_ERROR = 9;
  public static int TYPE_VIEW = 12;
  public static int TYPE_PROJECT = 13;
  
  /**
   * Stays 0 only for an event built with the default constructor rather than a factory, so every
   * getter returns null for it.
   */
  private int type = 0;
  private Object payload, detail;
  
  public static ScriptEvent ofRunner(ScriptRunner runner, ExitPage page)
    {
    ScriptEvent e = new ScriptEvent();
    e.type = TYPE_RUNNER;
    e.payload = runner;
    e.detail = page;
    return e;
    }
  
  public static ScriptEvent ofView(SongSelection view)
    {
    ScriptEvent e = new ScriptEvent();
    e.type = TYPE_VIEW;
    e.payload = view;
    return e;
    }
  
  public static ScriptEvent ofProject(ItemManager project)
    {
    ScriptEvent e = new ScriptEvent();
    e.type = TYPE_PROJECT;
    e.payload = project;
    return e;
    }
  
  public static ScriptEvent ofError(String text)
    {
    ScriptEvent e = new ScriptEvent();
    e.type = TYPE_ERROR;
    e.payload = text;
    return e;
    }
  
  public ScriptRunner getRunner()
    {
    return type != TYPE_RUNNER ? null :
      (ScriptRunner)payload;
    }
  
  public ExitPage getScriptData()
    {
    return type != TYPE_RUNNER ? null :
      (ExitPage)detail;
    }
  
  public SongSelection getView()
    {
    return type != TYPE_VIEW ? null :
      (SongSelection)payload;
    }
  
  public ItemManager getProject()
    {
    return type != TYPE_PROJECT ? null :
      (ItemManager)payload;
    }
  
  public String getError()
    {
    return type != TYPE_ERROR ? null : (String)payload;
    }
  }
