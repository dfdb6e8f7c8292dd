package com.mivaro.statistics.monitor;

import com.mivaro.statistics.tools.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 有序容量可控的队列，先进先出。
 *
 * @param <E> 列表元素类型
 */
public final class BoundedQueue<E> {

	/**
	 *  队列最大容量
	 */
    private int capacity;

    /**
     * 队列元素
     */
	private LinkedList<E> items = new LinkedList<E>();

	/**
	 * 队列构造函数。
	 *
	 * @param capacity 队列最大容量
	 */
    public BoundedQueue(int capacity) {
      super();
      this.capacity = capacity;
    }

    /**
     * 返回队列。
     *
     * @return 返回队列
     */
    public Queue<E> asQueue(){
      // Returns the backing list itself, not a copy, so changes made through it skip the capacity
      // check and the lock.
      return items;
    }

    /**
     * 加入队列
     *
     * @param item 元素
     */
    public synchronized void push(E item){
      // When the queue is full, the oldest item is dropped before appending. With capacity 20,
      // pushing a 21st item removes the first one.
      if(items.size() >= capacity){
        items.poll(); //移除队列头元素
      }
      items.offer(item); //尾插元素
    }

    /**
     * 指定位置获取元素
     * @param index 指定位置
     * @return 对应元素
     */
    public synchronized E getAt(int index){
      // A miss from indexOf arrives here as -1 and returns null without logging. An index past the
      // end is logged and also returns null.
      if(index < 0){
    	  return null;
      }
      E item = null;
      try {
        item = items.get(index);
      } catch (Exception e) {
        Logger.error(e);
      }
      return item;
    }

    /**
     * 根据内容获取元素
     * @param itemValue 元素值
     * @return 元素
     */
    public synchronized E getByValue(E itemValue){
      int index = items.indexOf(itemValue);
      return getAt(index);
    }

	/**
     * 返回队列内容快照。
     *
     * @return 返回队列内容快照
     */
    public synchronized ArrayList<E> snapshot(){
      return new ArrayList<E>(items);
    }

    /**
     * 移除指定元素
     * @param itemValue 元素值
     * @return 是否移除
     */
    public synchronized boolean remove(E itemValue){
      try {
        return items.remove(itemValue);
      } catch (Exception e) {
        Logger.error(e);
        return false;
      }
    }

    /**
     * 获取最后元素
     *
     * @return 返回队列的最后一个元素
     */
    public synchronized E peekLast() {
        // It throws NoSuchElementException when the queue is empty, so
        // callers check size first.
        return items.getLast();
    }

    /**
     * 获取队列大小
     * @return 返回队列大小
     */
    public synchronized int size() {
        return items.size();
    }

    /**
     * 清空队列
     */
    public synchronized void clear(){
      items.clear();
    }
  }
