package com.mivaro.player.bean;

parcelable AudioItem;
