/*
 * Process-wide singleton that reads the device step counter sensor and works out how many steps to
 * report against a previously saved record. Callers set a StepCounterListener, call
 * addStepCounterListener to register with the sensor, and later call unregisterListener. Each
 * reading updates mTotalStep, which donateStep compares with the saved JSON.
 */
package com.dorterio.bnonline.webview.uitool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.dorterio.bnonline.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterStepFunction implements SensorEventListener {

    private StepCounterListener mListener;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private static MeterStepFunction mMeterStepFunction;
    private int mTotalStep;
    private static final int SAMPLING_PERIOD_US = 0;


    private MeterStepFunction(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Only the first Context is used, to fetch the SensorManager; later calls return the same
     * instance whatever context they pass.
     */
    public static MeterStepFunction getInstance(Context context){
        if (mMeterStepFunction == null){
            mMeterStepFunction = new MeterStepFunction(context);
        }
        return mMeterStepFunction;
    }

    public void addStepCounterListener() {
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            mSensorManager.registerListener(this, mSensor, SAMPLING_PERIOD_US);// SENSOR_DELAY_NORMAL is 200000 us
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // Readings are stored only while a listener is set, so without one mTotalStep keeps
            // its last value, 0 at first.
            if (mListener != null) {
                mTotalStep = (int) event.values[0];
                mListener.onStepCounter(mTotalStep);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public int donateStep(String s){
        try {
            JSONObject json=new JSONObject(s);
            String lastStepTimeStr = json.getString("lastStepTime");
            long lastStepTime=0;
            if(!TextUtils.isEmpty(lastStepTimeStr)&&!TextUtils.equals("null",lastStepTimeStr)){
                lastStepTime = DateUtils.dateStringToTimestamp(lastStepTimeStr);
            }
            int lastStepNum = json.getInt("lastStepNum");
            // Subtracts only if the record is no older than the startup timestamp and the counter
            // hasn't fallen below the saved number. With a total of 5000, lastStepNum 3200 gives
            // 1800, and lastStepNum 6000 gives 5000. A missing key throws JSONException and yields
            // 0.
            if(DateUtils.getStartingUpTimestamp()<=lastStepTime&&mTotalStep>=lastStepNum){
                return mTotalStep-lastStepNum;
            }else{
                return mTotalStep;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void unregisterListener(){
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this,mSensor);
        }
    }

    public void setStepCounterListener(StepCounterListener listener){
        mListener = listener;
    }

    public interface StepCounterListener{
        public void onStepCounter(int totalStep);
    }
}
