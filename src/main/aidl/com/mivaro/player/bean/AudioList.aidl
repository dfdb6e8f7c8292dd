package com.mivaro.player.bean;

parcelable AudioList;
