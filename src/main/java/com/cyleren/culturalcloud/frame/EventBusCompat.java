/*
 * In-process event bus keyed by event class, with one lazily created java.util.Observable per
 * class. Callbacks subscribe to that observable, and post notifies them with the event. A sticky
 * post also stays stored in the observable and is replayed to each callback added later, until
 * cancelStickyEvent unwraps it. The autoRegister and autoUnregister methods unregister a callback
 * on its Lifecycle's ON_DESTROY. All state is static and shared by the whole process.
 */
package com.cyleren.culturalcloud.frame;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 自己实现一个Event Bus<br>
 *
 * 每个 Event 类型对应一个被观察者
 * <p>
 * 注册 Event <br/>
 * 注销 Event <br/>
 * 发送事件 <br/>
 * 发送黏性事件 <br/>
 * 取消黏性事件 <br/>
 */
public class EventBusCompat {

  /**
   * Keyed by exact runtime class: posting a SubEvent reaches only callbacks registered for
   * SubEvent, not those registered for a supertype.
   */
  private static HashMap<Class<? extends Event>, ObservableImpl> observableHashMap = new HashMap<>();
  private static HashMap<Class<? extends Event>, Boolean> cancelEvents = new HashMap<>();

  public static <T extends Event> void autoRegister(Lifecycle lifecycle, Class<T> t, EventCallback<T> callback) {
    EventBusCompat.register(t, callback);
    autoUnregister(lifecycle, callback);
  }

  public static <T extends Event> void autoRegister(LifecycleOwner lifecycleOwner, Class<T> t, EventCallback<T> callback) {
    EventBusCompat.register(t, callback);
    autoUnregister(lifecycleOwner, callback);
  }

  public static <T extends Event> void autoRegister(Context context, Class<T> t, EventCallback<T> callback) {
    EventBusCompat.register(t, callback);
    autoUnregister(context, callback);
  }

  /**
   * Creates the observable on first use, then recurses once so the acceptor runs on the stored
   * instance; a null class, as from a callback never registered, does nothing.
   */
  private static void load(Class t, Acceptor<ObservableImpl> acceptor){
    if(t == null){
      return;
    }
    if(observableHashMap.containsKey(t)){
      acceptor.accept(observableHashMap.get(t));
    }else{
      observableHashMap.put(t, new ObservableImpl());
      load(t, acceptor);
    }
  }

  public static <T extends Event> void register(Class<T> t, EventCallback<T> callback){
    // Recorded on the callback so unregister can later find the same observable.
    callback.setEventClass(t);
    load(callback.getEventClass(), new Acceptor<ObservableImpl>() {
      @Override
      public void accept(ObservableImpl o) {
        o.addObserver(callback);
      }
    });
  }

  public static <T extends Event> void unregister(EventCallback<T> callback){
    load(callback.getEventClass(), new Acceptor<ObservableImpl>() {
      @Override
      public void accept(ObservableImpl observable) {
        observable.deleteObserver(callback);
      }
    });
  }

  public static <T extends Event> void post(T t) {
    load(t.getClass(), new Acceptor<ObservableImpl>() {
      @Override
      public void accept(ObservableImpl observable) {
        observable.notifyObservers(t);
      }
    });
  }

  public static <T extends Event> void postSticky(T t) {
    load(t.getClass(), new Acceptor<ObservableImpl>() {
      @Override
      public void accept(ObservableImpl observable) {
        // The wrapper makes the observable keep the event for late registrants; update unwraps it
        // before onCall.
        observable.notifyObservers(new EventSticky(t));
      }
    });
  }

  public static <T extends Event> void cancelStickyEvent(Class<T> t){
    load(t, new Acceptor<ObservableImpl>() {
      @Override
      public void accept(ObservableImpl eventObservable) {
        // Replaces the stored sticky wrapper with the bare event, so addObserver stops replaying
        // it.
        eventObservable.cancelSticky();
      }
    });
    // Helper callback that unregisters itself on the first event delivered to it.
    register(t, new EventCallback<T>() {
      @Override
      protected void onCall(T event) {
        unregister(this);
        if(event instanceof EventSticky) load(event.getClass(), new Acceptor<ObservableImpl>() {
            @Override
            public void accept(ObservableImpl eventObservable) {
              eventObservable.cancelSticky(event);
            }
          });
      }
    });
  }

  public static void autoUnregister(LifecycleOwner lifecycleOwner, EventCallback callback){
    autoUnregister(lifecycleOwner.getLifecycle(), callback);
  }
  public static void autoUnregister(Lifecycle lifecycle, EventCallback callback){
    lifecycle.addObserver(new GenericLifecycleObserver() {
      @Override
      public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY acts, and the observer then removes itself so cleanup runs once.
        if(event == Lifecycle.Event.ON_DESTROY){
          unregister(callback);
          lifecycle.removeObserver(this);
        }
      }
    });
  }
  public static void autoUnregister(Context context, EventCallback callback){
    // A context that is not a LifecycleOwner gets no automatic cleanup, and the caller must
    // unregister.
    if(context instanceof LifecycleOwner){
      autoUnregister(((LifecycleOwner)context), callback);
    }
  }

  public interface Event {

  }

  public static abstract class EventCallback<T extends Event> implements Observer {
    private Class<T> tClass;

    private void setEventClass(Class<T> tClass) {
      this.tClass = tClass;
    }

    @Override
    public final void update(Observable o, Object objects) {
      // Sticky deliveries arrive wrapped in EventSticky; both paths hand onCall the bare event.
      T t = (T) (objects instanceof EventSticky? ((EventSticky) objects).event: objects);
      onCall(t);
    }

    protected abstract void onCall(T t);

    private Class<T> getEventClass(){
      return tClass;
    }
  }

  private static class ObservableImpl extends Observable {
    /**
     * Last object notified; an EventSticky stored here marks this observable as sticky.
     */
    private Object object;

    public ObservableImpl(){
      super();
    }

    private boolean isStickyEvent(){
      return object != null && object instanceof EventSticky;
    }

    @Override
    public void notifyObservers(Object object) {
      this.object = object;
      // java.util.Observable notifies only after setChanged and clears the flag on each
      // notification, so every post must set it again.
      setChanged();
      super.notifyObservers(object);
    }

    public void cancelSticky(){
      cancelSticky(object);
    }

    /**
     * Acts only while sticky: null clears the stored object, an EventSticky is unwrapped, and a
     * plain Event replaces it; any other value keeps the current one.
     */
    public void cancelSticky(Object object1) {
      if(isStickyEvent()){
        if(object1 == null) {
          this.object = null;
        }else if(object1 instanceof EventSticky){
          this.object = ((EventSticky) object1).event;
        }else if(object1 instanceof Event) {
          this.object = object1;
        }
        super.notifyObservers(this.object);
      }
    }

    @Override
    public synchronized void addObserver(Observer o) {
      super.addObserver(o);
      // Replay: a callback added after postSticky receives the stored event at once, even if it
      // was already registered.
      if(isStickyEvent()){
        o.update(this, object);
      }
    }
  }

  public static class EventSticky {
    public EventSticky(Event event){
      this.event = event;
    }
    private Event event;

  }
}
