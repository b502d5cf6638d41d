/*
 * Shows a list of Article rows, each with its title and a cover loaded by Glide. The list holds no
 * rows at start; callers fill it with clear and add, and ListView reads it through getCount,
 * getItem, getItemId and getView. getItemId returns the article's own id, so a row click reports
 * that id, and getItemById finds the article again from it.
 */
package com.solririo.pandora;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solririo.pandora.domain.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per article, with its cover and title; item ids are the articles' ids.
 */
public class ArticleListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows follow this list's order; position n in the ListView's wrapped adapter is index n here.
     */
    private List<Article> mValues = new ArrayList<>();

    public ArticleListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Neither clear nor add notifies, so the ListView shows the change only after the caller calls
     * notifyDataSetChanged.
     */
    public void clear() {
        mValues.clear();
    }

    public void add(List<Article> articles) {
        mValues.addAll(articles);
    }

    /**
     * Linear search that returns the first article with this id, or null when no article has it.
     */
    public Article getItemById(long id) {
        for (Article item : mValues) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Article getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, like getItem.
        return mValues.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; only a new row is inflated, with attachToRoot false
            // because the ListView adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_article, parent, false);
        }
        Article item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        // A recycled row's ImageView gets a new Glide request, which replaces the load still
        // pending for that view.
        Glide.with(mContext)
                .load(item.getCover())
                .into((ImageView) convertView.findViewById(R.id.cover));
        return convertView;
    }
}
